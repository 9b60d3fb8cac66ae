// Stand-in for Minecraft's BlockStateProperties: shared block state properties.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing", Direction.Plane.HORIZONTAL.faces());
    public static final DirectionProperty FACING = DirectionProperty.create("facing", List.of(Direction.values()));

    private BlockStateProperties() {
    }
}
