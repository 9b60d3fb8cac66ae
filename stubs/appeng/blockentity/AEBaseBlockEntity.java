// Stand-in for AE2's AEBaseBlockEntity: loads and saves through loadTag/saveAdditional, knows its orientation.
package appeng.blockentity;

import appeng.api.orientation.BlockOrientation;
import appeng.api.orientation.IOrientationStrategy;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AEBaseBlockEntity extends BlockEntity {
    public AEBaseBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * This stub ignores both arguments, whereas AE2 records the item as the one that represents
     * block entities of that type.
     */
    public static void registerBlockEntityItem(BlockEntityType<?> type, Item wrappedItem) {
    }

    public BlockOrientation getOrientation() {
        return BlockOrientation.get(IOrientationStrategy.get(getBlockState()).getFacing(getBlockState()));
    }

    @Override
    protected final void loadAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.loadAdditional(data, registries);
        loadTag(data, registries);
    }

    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
    }

    /** What breaking the block drops besides the block itself. */
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
    }

    /** Empties the block entity, as after its contents were dropped. */
    public void clearContent() {
    }

    public void saveChanges() {
        setChanged();
    }

    /**
     * Lets the block derive its state from this block entity; an unchanged state is just re-sent
     * to clients (which the stand-in has none of).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void markForUpdate() {
        if (level == null || isRemoved()) {
            return;
        }
        BlockState current = getBlockState();
        if (current.getBlock() instanceof appeng.block.AEBaseEntityBlock block) {
            BlockState updated = block.getBlockEntityBlockState(current, this);
            if (updated != current) {
                level.setBlockAndUpdate(getBlockPos(), updated);
            }
        }
    }

    /** Writes this block entity's settings to an item (memory card or dismantled block). */
    public void exportSettings(appeng.util.SettingsFrom mode, net.minecraft.core.component.DataComponentMap.Builder builder,
            net.minecraft.world.entity.player.Player player) {
    }

    /** Reads settings written by exportSettings. */
    public void importSettings(appeng.util.SettingsFrom mode, net.minecraft.core.component.DataComponentMap input,
            net.minecraft.world.entity.player.Player player) {
    }

    /** Queues onReady for the first server tick after this block entity is in the world. */
    protected void scheduleInit() {
        appeng.api.networking.GridHelper.onFirstTick(this, AEBaseBlockEntity::onReady);
    }

    /** Runs once the block entity is in a loaded, ticking world. */
    public void onReady() {
    }
}
