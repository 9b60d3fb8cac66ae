// Stand-in for Minecraft's Player: an entity with an inventory, hands and an open menu.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    /** The open menu; null while only the player's own inventory is shown. */
    public AbstractContainerMenu containerMenu;
    private boolean shiftKeyDown;

    protected Player(Level level, String name) {
        super(level);
    }

    /** Shows a message in the chat, or above the hotbar when overlay. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** Vanilla's default block interaction range. */
    public double blockInteractionRange() {
        // Fixed here; the real range is an attribute.
        return 4.5;
    }

    /** Within the block interaction range plus distance of the block's centre. */
    public boolean canInteractWithBlock(net.minecraft.core.BlockPos pos, double distance) {
        double range = blockInteractionRange() + distance;
        // Measured from position to block centre here; the real Player measures from its eyes to
        // the block's box.
        return distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < range * range;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    /** Closes the open menu; what the cursor holds goes back to the inventory. */
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        // The real Player falls back to its inventory menu rather than null.
        containerMenu = null;
    }
}
