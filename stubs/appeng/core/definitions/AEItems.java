// Stand-in for AE2's AEItems: the AE2 items the project and its world recipes use, registered in the ae2 namespace.
package appeng.core.definitions;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AEItems {
    public static final DeferredRegister.Items DR = DeferredRegister.createItems("ae2");

    public static final ItemDefinition<Item> SPEED_CARD = item("speed_card", 64);
    public static final ItemDefinition<Item> CAPACITY_CARD = item("capacity_card", 64);
    public static final ItemDefinition<Item> QUANTUM_ENTANGLED_SINGULARITY = item("quantum_entangled_singularity", 64);
    public static final ItemDefinition<Item> SINGULARITY = item("singularity", 64);
    public static final ItemDefinition<Item> MATTER_BALL = item("matter_ball", 64);
    public static final ItemDefinition<Item> CERTUS_QUARTZ_CRYSTAL_CHARGED = item("charged_certus_quartz_crystal", 64);
    public static final ItemDefinition<Item> FLUIX_CRYSTAL = item("fluix_crystal", 64);
    /**
     * A plain item here, unlike AE2, whose memory card has its own item class for copying settings
     * between machines.
     */
    public static final ItemDefinition<Item> MEMORY_CARD = item("memory_card", 1);

    public static final ItemDefinition<appeng.crafting.pattern.EncodedPatternItem<appeng.crafting.pattern.AECraftingPattern>> CRAFTING_PATTERN =
            new ItemDefinition<>(DR.register("crafting_pattern", () -> new appeng.crafting.pattern.EncodedPatternItem<>(
                    new Item.Properties().stacksTo(1), appeng.crafting.pattern.AECraftingPattern::new)));

    private AEItems() {
    }

    private static ItemDefinition<Item> item(String id, int stackSize) {
        return new ItemDefinition<>(DR.register(id, () -> new Item(new Item.Properties().stacksTo(stackSize))));
    }
}
