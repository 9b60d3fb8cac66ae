// Stand-in for Minecraft's MenuType: creates the client's copy of a menu the server opened.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final Factory<T> factory;

    public MenuType(Factory<T> factory) {
        this.factory = factory;
    }

    /** extraData is what the server wrote when opening (NeoForge's extra data; for AE2 menus the host locator). */
    public T create(int containerId, Inventory inventory, Object extraData) {
        // Any object here; NeoForge passes its factory a packet buffer.
        return factory.create(containerId, inventory, extraData);
    }

    @FunctionalInterface
    public interface Factory<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, Object extraData);
    }
}
