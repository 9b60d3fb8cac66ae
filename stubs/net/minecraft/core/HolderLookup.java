// Stand-in for Minecraft's HolderLookup: access to the registries during (de)serialization.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
