// Stand-in for AE2's WirelessAccessPointBlock: its STATE property (off, on, has channel).
package appeng.block.networking;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * AE2 also gives this block facing and waterlogged properties; this stub adds only STATE.
 */
public class WirelessAccessPointBlock extends AEBaseEntityBlock<WirelessAccessPointBlockEntity> {
    public enum State {
        OFF,
        ON,
        HAS_CHANNEL
    }

    public static final EnumProperty<State> STATE = EnumProperty.create("state", State.class);

    public WirelessAccessPointBlock() {
        super(Properties.of());
        registerDefaultState(defaultBlockState().setValue(STATE, State.OFF));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(STATE);
    }
}
