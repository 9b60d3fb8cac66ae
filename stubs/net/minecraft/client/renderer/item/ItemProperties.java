// Stand-in for Minecraft's ItemProperties (register public, as NeoForge's access transformer makes it): item properties by item and name.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    /** The property an item model override tests, or null when the item has none of that name. */
    public static ItemPropertyFunction getProperty(ItemStack stack, ResourceLocation name) {
        // Looks up item-specific properties only; Minecraft checks its generic properties, such as
        // damaged, first.
        return PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(name);
    }
}
