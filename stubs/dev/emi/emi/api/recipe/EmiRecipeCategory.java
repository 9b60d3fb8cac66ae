// Stand-in for EMI's EmiRecipeCategory: a category id.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.render.EmiRenderable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EmiRecipeCategory {
    private final ResourceLocation id;

    /**
     * The icon is dropped; EMI keeps it to draw the category.
     */
    public EmiRecipeCategory(ResourceLocation id, EmiRenderable icon) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public Component getName() {
        return Component.translatable("emi.category." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }
}
