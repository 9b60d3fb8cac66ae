// Stand-in for Minecraft's DataSlot: one int a menu syncs from server to client.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int prevValue;

    public abstract int get();

    public abstract void set(int value);

    /** True once when the value changed since the last check. */
    public boolean checkAndClearUpdateFlag() {
        int now = get();
        boolean changed = now != prevValue;
        prevValue = now;
        return changed;
    }
}
