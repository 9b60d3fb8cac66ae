// Stand-in for Minecraft's ItemOverrides: an item model's overrides chosen by item properties; here only the empty set.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
