// Stand-in for AE2's QuantumBridgeBlockEntity: the link chamber of a quantum network bridge; holds the entangled singularity, forms a bridge when ringed by 8 quantum rings in one plane, and assignFrequency gives a stack of entangled singularities a new shared frequency.
package appeng.blockentity.qnb;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.me.cluster.MBCalculator;
import appeng.me.cluster.implementations.QuantumCluster;
import appeng.util.inv.AppEngInternalInventory;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class QuantumBridgeBlockEntity extends AENetworkedBlockEntity {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    private final AppEngInternalInventory internalInventory = new AppEngInternalInventory(null, 1, 1);
    @Nullable
    private QuantumCluster cluster;

    public QuantumBridgeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public static void assignFrequency(ItemStack stack) {
        stack.getOrCreateCustomData().putLong("freq", NEXT.incrementAndGet());
    }

    public AppEngInternalInventory getInternalInventory() {
        return internalInventory;
    }

    /** The frequency of the singularity in the chamber; 0 without one. */
    public long getQEFrequency() {
        ItemStack stack = internalInventory.getStackInSlot(0);
        CompoundTag data = stack.isEmpty() ? null : stack.getCustomData();
        return data == null ? 0 : data.getLong("freq");
    }

    @Nullable
    public QuantumCluster getCluster() {
        return cluster;
    }

    public void updateStatus(@Nullable QuantumCluster c) {
        if (cluster != null && cluster != c) {
            cluster.destroy();
        }
        cluster = c;
    }

    @Override
    public void onReady() {
        super.onReady();
        if (level != null && !level.isClientSide()) {
            neighborUpdate(worldPosition);
        }
    }

    /**
     * Re-checks the bridge: the chamber with 8 quantum rings around it in one plane forms a
     * cluster; otherwise any cluster it had is broken.
     */
    public void neighborUpdate(BlockPos changedPos) {
        if (level == null || level.isClientSide() || MBCalculator.isModificationInProgress()) {
            return;
        }
        boolean ringed = false;
        for (int plane = 0; plane < 3 && !ringed; plane++) {
            ringed = ringed(level, plane);
        }
        if (!ringed) {
            if (cluster != null) {
                cluster.destroy();
            }
            return;
        }
        if (cluster != null) {
            return;
        }
        QuantumCluster formed = new QuantumCluster(worldPosition.offset(-1, -1, -1), worldPosition.offset(1, 1, 1));
        formed.setCenter(this);
        updateStatus(formed);
        formed.updateStatus(true);
    }

    /** Whether the 8 positions around the chamber in one plane (0: y-z, 1: x-z, 2: x-y) are quantum rings. */
    private boolean ringed(Level level, int plane) {
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                if (a == 0 && b == 0) {
                    continue;
                }
                BlockPos pos = plane == 0 ? worldPosition.offset(0, a, b)
                        : plane == 1 ? worldPosition.offset(a, 0, b) : worldPosition.offset(a, b, 0);
                if (!level.hasChunkAt(pos) || !level.getBlockState(pos).is(AEBlocks.QUANTUM_RING.block())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        if (cluster != null) {
            cluster.destroy();
        }
    }

    @Override
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
        super.addAdditionalDrops(level, pos, drops);
        ItemStack stack = internalInventory.getStackInSlot(0);
        if (!stack.isEmpty()) {
            drops.add(stack.copy());
        }
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        internalInventory.writeToNBT(data, "inv", registries);
    }

    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        internalInventory.readFromNBT(data, "inv", registries);
    }
}
