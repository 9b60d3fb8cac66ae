// Stand-in for AE2's BlockOrientation: maps relative sides to world directions for a block turned to face a direction.
package appeng.api.orientation;

import net.minecraft.core.Direction;

/**
 * Keeps only the facing here, unlike AE2, whose orientations also carry a spin about the facing.
 */
public record BlockOrientation(Direction facing) {
    public static BlockOrientation get(Direction facing) {
        return new BlockOrientation(facing);
    }

    /** Horizontal facings turn about the vertical axis; UP/DOWN tip the north face up or down. */
    public Direction getSide(RelativeSide side) {
        return rotate(side.getUnrotatedSide());
    }

    public Direction rotate(Direction unrotated) {
        return switch (facing) {
            case NORTH -> unrotated;
            case EAST -> turn(unrotated, 1);
            case SOUTH -> turn(unrotated, 2);
            case WEST -> turn(unrotated, 3);
            case UP -> switch (unrotated) {
                case NORTH -> Direction.UP;
                case UP -> Direction.SOUTH;
                case SOUTH -> Direction.DOWN;
                case DOWN -> Direction.NORTH;
                default -> unrotated;
            };
            case DOWN -> switch (unrotated) {
                case NORTH -> Direction.DOWN;
                case DOWN -> Direction.SOUTH;
                case SOUTH -> Direction.UP;
                case UP -> Direction.NORTH;
                default -> unrotated;
            };
        };
    }

    private static Direction turn(Direction direction, int quarterTurns) {
        if (direction == Direction.UP || direction == Direction.DOWN) {
            return direction;
        }
        for (int i = 0; i < quarterTurns; i++) {
            direction = direction.getClockWise();
        }
        return direction;
    }
}
