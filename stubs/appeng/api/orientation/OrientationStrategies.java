// Stand-in for AE2's OrientationStrategies: no orientation, or a horizontal "facing" property.
package appeng.api.orientation;

import java.util.Collection;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public final class OrientationStrategies {
    private static final IOrientationStrategy NONE = new IOrientationStrategy() {
        @Override
        public Direction getFacing(BlockState state) {
            return Direction.NORTH;
        }

        @Override
        public Collection<Property<?>> getProperties() {
            return List.of();
        }
    };

    private static final IOrientationStrategy HORIZONTAL_FACING = new IOrientationStrategy() {
        @Override
        public Direction getFacing(BlockState state) {
            return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                    ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
        }

        @Override
        public Collection<Property<?>> getProperties() {
            return List.of(BlockStateProperties.HORIZONTAL_FACING);
        }
    };

    private static final IOrientationStrategy FACING = new IOrientationStrategy() {
        @Override
        public Direction getFacing(BlockState state) {
            return state.hasProperty(BlockStateProperties.FACING)
                    ? state.getValue(BlockStateProperties.FACING) : Direction.NORTH;
        }

        @Override
        public Collection<Property<?>> getProperties() {
            return List.of(BlockStateProperties.FACING);
        }
    };

    private OrientationStrategies() {
    }

    public static IOrientationStrategy none() {
        return NONE;
    }

    public static IOrientationStrategy horizontalFacing() {
        return HORIZONTAL_FACING;
    }

    /** All six directions, in the "facing" property. */
    public static IOrientationStrategy facing() {
        return FACING;
    }
}
