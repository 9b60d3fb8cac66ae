/*
 * place lays every position of a cube and picks frame, glass or an interior block by how many
 * outer planes the offset lies on. build, hub and breakShell wrap place for tests that work from
 * the first interior position. build ticks 40 times after placing, and breakShell removes the
 * minimum corner and ticks another 40.
 */
package com.example.ae2lightoptimizer.hub;

import com.example.ae2lightoptimizer.block.ModBlocks;

import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

/** Builds Integration Hub cubes for the tests, each at its own spot. */
public final class HubCube {
    /**
     * Each place call moves 32 blocks along x, so cubes up to 32 wide never touch. The counter is
     * static, is shared by every caller in the JVM, and is never reset.
     */
    private static int nextX;

    private HubCube() {
    }

    /**
     * Places a cube of this edge at a fresh anchor: frames on edges and corners, glass on faces, and
     * the interior block the function gives for each offset from the anchor (a placeholder where it
     * gives null). Returns the anchor; the hub forms as the level ticks.
     */
    public static BlockPos place(StandInHost host, int size, Function<BlockPos, BlockState> interior) {
        BlockPos anchor = new BlockPos(nextX += 32, 64, -2000);
        int last = size - 1;
        for (int x = 0; x <= last; x++) for (int y = 0; y <= last; y++) for (int z = 0; z <= last; z++) {
            // Two or more planes mean an edge or a corner and get a frame, one plane means a face
            // and gets glass, and zero means interior. In a 4-edge cube, (0,0,1) is a frame,
            // (0,1,1) is glass and (1,2,1) is interior.
            int planes = HubBounds.planes(x, y, z, last);
            host.place(anchor.offset(x, y, z), planes >= 2 ? ModBlocks.HUB_FRAME.get().defaultBlockState()
                    : planes == 1 ? ModBlocks.HUB_GLASS.get().defaultBlockState()
                    : Objects.requireNonNullElse(interior.apply(new BlockPos(x, y, z)),
                            ModBlocks.HUB_PLACEHOLDER.get().defaultBlockState()));
        }
        return anchor;
    }

    /**
     * Places a cube with the given interior blocks (offsets from the first interior position), then
     * ticks until every anchor slot was scanned. Returns the first interior position.
     */
    public static BlockPos build(StandInHost host, int size, Map<BlockPos, BlockState> interior) {
        // The map is keyed from the first interior position, so each anchor offset is shifted by
        // (-1,-1,-1) before lookup; anchor offset (1,1,1) reads key (0,0,0).
        BlockPos inside = place(host, size, offset -> interior.get(offset.offset(-1, -1, -1))).offset(1, 1, 1);
        host.tick(40);
        return inside;
    }

    public static HubStructure hub(StandInHost host, BlockPos pos) {
        return HubStructures.find(host.level(), pos);
    }

    /** Breaks the cube's minimum corner frame and lets the hub notice. */
    public static void breakShell(StandInHost host, BlockPos inside) {
        // One step back from the first interior position is the anchor, the cube's minimum corner
        // frame.
        host.level().removeBlock(inside.offset(-1, -1, -1), false);
        host.tick(40);
    }
}
