// Stand-in for AE2's AEBasePart: a part with its own grid node, knowing its host block entity and side.
package appeng.parts;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public abstract class AEBasePart implements IPart, IActionHost {
    private final IManagedGridNode mainNode;
    private BlockEntity blockEntity;
    @Nullable
    private Direction side;

    public AEBasePart(IPartItem<?> partItem) {
        this.mainNode = GridHelper.createManagedNode(this, (owner, node) -> {
            if (owner.blockEntity != null) {
                owner.blockEntity.setChanged();
            }
        }).setInWorldNode(false).setTagName("part");
    }

    public final IManagedGridNode getMainNode() {
        return mainNode;
    }

    @Override
    @Nullable
    public IGridNode getActionableNode() {
        return mainNode.getNode();
    }

    @Override
    public void setPartHostInfo(@Nullable Direction side, IPartHost host, BlockEntity blockEntity) {
        this.side = side;
        this.blockEntity = blockEntity;
    }

    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Nullable
    public Direction getSide() {
        return side;
    }

    @Nullable
    public net.minecraft.world.level.Level getLevel() {
        return blockEntity == null ? null : blockEntity.getLevel();
    }

    public boolean isClientSide() {
        return getLevel() == null || getLevel().isClientSide();
    }

    /** The part joined a loaded world: its node is made at the host's position. */
    public void addToWorld() {
        mainNode.create(getLevel(), blockEntity.getBlockPos());
    }

    /** The part left the world: its node is destroyed. */
    public void removeFromWorld() {
        mainNode.destroy();
    }

    /**
     * Loads only the node's data, while AE2's part also reads its custom name.
     */
    public void readFromNBT(net.minecraft.nbt.CompoundTag data, net.minecraft.core.HolderLookup.Provider registries) {
        mainNode.loadFromNBT(data);
    }

    public void writeToNBT(net.minecraft.nbt.CompoundTag data, net.minecraft.core.HolderLookup.Provider registries) {
        mainNode.saveToNBT(data);
    }

    /** A click on the part without an item; true when handled. */
    public boolean onUseWithoutItem(net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.Vec3 pos) {
        return false;
    }

    /** What breaking the part drops besides its item. */
    public void addAdditionalDrops(java.util.List<net.minecraft.world.item.ItemStack> drops, boolean wrenched) {
    }
}
