package com.example.ae2lightoptimizer.hub.addon;

import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.StandInHost;

/** Builds Integration Hub cubes for the addon tests, each at its own spot. */
final class HubCube {
    private static int nextX = 4000;

    private HubCube() {
    }

    /**
     * Places a cube of this edge: frames on edges and corners, glass on faces, the given interior
     * blocks (offsets from the first interior position) and placeholders elsewhere, then ticks until
     * every anchor slot was scanned. Returns the first interior position.
     */
    static BlockPos build(StandInHost host, int size, Map<BlockPos, BlockState> interior) {
        BlockPos anchor = new BlockPos(nextX += 32, 64, 0);
        BlockPos inside = anchor.offset(1, 1, 1);
        interior.forEach((offset, state) -> host.place(inside.offset(offset.getX(), offset.getY(), offset.getZ()), state));
        int last = size - 1;
        for (int x = 0; x <= last; x++) for (int y = 0; y <= last; y++) for (int z = 0; z <= last; z++) {
            int planes = edge(x, last) + edge(y, last) + edge(z, last);
            BlockPos pos = anchor.offset(x, y, z);
            if (planes >= 2) host.place(pos, ModBlocks.HUB_FRAME.get().defaultBlockState());
            else if (planes == 1) host.place(pos, ModBlocks.HUB_GLASS.get().defaultBlockState());
            else if (host.level().getBlockState(pos).isAir()) host.place(pos, ModBlocks.HUB_PLACEHOLDER.get().defaultBlockState());
        }
        host.tick(40);
        return inside;
    }

    static HubStructure hub(StandInHost host, BlockPos pos) {
        return HubStructures.find(host.level(), pos);
    }

    /** Breaks the cube's minimum corner frame and lets the hub notice. */
    static void breakShell(StandInHost host, BlockPos inside) {
        host.level().removeBlock(inside.offset(-1, -1, -1), false);
        host.tick(40);
    }

    private static int edge(int value, int last) {
        return value == 0 || value == last ? 1 : 0;
    }
}
