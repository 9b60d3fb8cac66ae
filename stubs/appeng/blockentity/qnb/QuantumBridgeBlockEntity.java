// Stand-in for AE2's QuantumBridgeBlockEntity: a link chamber or quantum ring of a quantum network bridge; the chamber holds the entangled singularity, the parts form a bridge when 8 rings surround a chamber in one plane, and assignFrequency gives a stack of entangled singularities a new shared frequency.
package appeng.blockentity.qnb;

import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.me.cluster.implementations.QuantumCalculator;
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
    private final QuantumCalculator calc = new QuantumCalculator(this);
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

    /** Joins or leaves a bridge; the flags say the part's place in it, which the stand-in draws nowhere. */
    public void updateStatus(QuantumCluster c, byte flags, boolean affectWorld) {
        cluster = c;
    }

    @Override
    public void onReady() {
        super.onReady();
        if (level != null && !level.isClientSide()) {
            neighborUpdate(worldPosition);
        }
    }

    /** Re-checks the bridge this part lies in: a chamber with 8 quantum rings around it in one plane. */
    public void neighborUpdate(BlockPos changedPos) {
        calc.calculateMultiblock(level, changedPos);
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
