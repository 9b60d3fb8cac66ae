// Stand-in for AE2's TransformCircumstance: a transform happens in a fluid of a tag, or in an explosion.
package appeng.recipes.transform;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class TransformCircumstance {
    public static final TransformCircumstance EXPLOSION = new TransformCircumstance(null);

    private final TagKey<Fluid> fluid;

    private TransformCircumstance(TagKey<Fluid> fluid) {
        this.fluid = fluid;
    }

    public static TransformCircumstance fluid(TagKey<Fluid> tag) {
        return new TransformCircumstance(tag);
    }

    public static TransformCircumstance explosion() {
        return EXPLOSION;
    }

    public boolean isExplosion() {
        return fluid == null;
    }

    public boolean isFluid() {
        return fluid != null;
    }

    public boolean isFluid(FluidState state) {
        return fluid != null && BuiltInRegistries.FLUID.isInTag(state.getType(), fluid);
    }

    JsonObject toJson() {
        var json = new JsonObject();
        json.addProperty("type", isExplosion() ? "explosion" : "fluid");
        if (fluid != null) {
            json.addProperty("tag", fluid.location().toString());
        }
        return json;
    }

    static TransformCircumstance fromJson(JsonObject json) {
        return switch (json.get("type").getAsString()) {
            case "explosion" -> EXPLOSION;
            case "fluid" -> fluid(TagKey.create(Registries.FLUID, ResourceLocation.parse(json.get("tag").getAsString())));
            default -> throw new IllegalArgumentException("Unknown transform circumstance " + json);
        };
    }
}
