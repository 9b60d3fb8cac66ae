// Stand-in for Minecraft's RegistryFriendlyByteBuf: a FriendlyByteBuf made with the registries.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * The registries are dropped here; the game's buffer keeps them for registryAccess().
     */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
    }
}
