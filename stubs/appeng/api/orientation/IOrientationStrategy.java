// Stand-in for AE2's IOrientationStrategy: which block state properties hold a block's orientation.
package appeng.api.orientation;

import java.util.Collection;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public interface IOrientationStrategy {
    Direction getFacing(BlockState state);

    Collection<Property<?>> getProperties();

    static IOrientationStrategy get(BlockState state) {
        return state.getBlock() instanceof IOrientableBlock orientable ? orientable.getOrientationStrategy()
                : OrientationStrategies.none();
    }
}
