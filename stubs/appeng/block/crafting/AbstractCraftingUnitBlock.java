// Stand-in for AE2's AbstractCraftingUnitBlock: a crafting unit block of one unit type, with the FORMED and POWERED states its block entity sets; neighbour changes re-form the CPU multiblock and breaking it breaks the cluster.
package appeng.block.crafting;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.crafting.CraftingBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public abstract class AbstractCraftingUnitBlock<T extends CraftingBlockEntity> extends AEBaseEntityBlock<T> {
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    public final ICraftingUnitType type;

    public AbstractCraftingUnitBlock(Properties props, ICraftingUnitType type) {
        super(props);
        this.type = type;
        registerDefaultState(defaultBlockState().setValue(FORMED, false).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FORMED, POWERED);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos,
            boolean movedByPiston) {
        T be = getBlockEntity(level, pos);
        if (be != null) {
            be.updateMultiBlock(neighborPos);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (newState.getBlock() != state.getBlock()) {
            T be = getBlockEntity(level, pos);
            if (be != null) {
                be.breakCluster();
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Swaps the unit for another type using the held item; false when not upgradable. */
    public boolean upgrade(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // In this stub the unit is never swapped and false is always returned, whereas AE2
        // replaces the unit in place with the kind of crafting block item held.
        return false;
    }

    public InteractionResult removeUpgrade(Level level, Player player, BlockPos pos, BlockState state) {
        return InteractionResult.PASS;
    }
}
