// Stand-in for Minecraft's Options: the client's key bindings (defaults only).
package net.minecraft.client;

public class Options {
    /** E by default (GLFW 69). */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, "key.categories.inventory");
}
