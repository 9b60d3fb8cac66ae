/*
 * Keeps a per-level list of formed Hub interior boxes, which the light engine queries from its own
 * thread through source and seedChunk. change is the server-side writer. It swaps in a new
 * immutable list under the map's lock, asks the light engine to re-check every loaded interior
 * position, and on formation passes the per-chunk parts of the box to HubLightHistory. forget
 * drops a level's whole list.
 */
package com.example.ae2lightoptimizer.hub.light;

import com.example.ae2lightoptimizer.hub.HubStructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

/**
 * Treats the interior of every formed Hub as full-brightness light sources sealed in by the glass,
 * so members changing their own light level cost no light propagation.
 */
public final class HubLighting {
    /** An inclusive box of absolute block coordinates. */
    public record Box(int x0, int y0, int z0, int x1, int y1, int z1) {
        public boolean valid() {
            return x0 <= x1 && y0 <= y1 && z0 <= z1;
        }

        boolean contains(int x, int y, int z) {
            return x >= x0 && x <= x1 && y >= y0 && y <= y1 && z >= z0 && z <= z1;
        }

        /** The part of this box inside one chunk column; may be invalid when they do not meet. */
        Box inChunk(int chunkX, int chunkZ) {
            // chunkX << 4 is the chunk's first block x: chunk 2 spans x 32..47, so a box over x
            // 40..60 clips to 40..47. y is never clipped.
            return new Box(Math.max(x0, chunkX << 4), y0, Math.max(z0, chunkZ << 4),
                    Math.min(x1, (chunkX << 4) + 15), y1, Math.min(z1, (chunkZ << 4) + 15));
        }
    }

    /**
     * Interior boxes of the formed Hubs of each level. The lists are replaced, never changed, so
     * the light thread reads them without further locking; weak keys let unloaded levels go.
     */
    private static final Map<BlockGetter, List<Box>> sources = Collections.synchronizedMap(new WeakHashMap<>());

    /** The cube without its one-block shell, e.g. size 5 at (0,64,0) gives (1,65,1)..(3,67,3). */
    private static Box interior(HubStructure hub) {
        BlockPos a = hub.anchor();
        // size - 2 is the interior's last offset from the anchor, so size 3 gives offsets 1..1, a
        // single block.
        int last = hub.size() - 2;
        return new Box(a.getX() + 1, a.getY() + 1, a.getZ() + 1,
                a.getX() + last, a.getY() + last, a.getZ() + last);
    }

    /**
     * Turns the Hub's interior into sources (formed) or back to native emission, re-checks every
     * interior position, and on formation records the region per chunk for repair after a reload.
     */
    public static void change(ServerLevel level, HubStructure hub, boolean formed) {
        Box box = interior(hub);
        synchronized (sources) {
            // Copies the current list so that readers holding the old one never see it change.
            var boxes = new ArrayList<>(sources.getOrDefault(level, List.of()));
            if (formed) boxes.add(box);
            else boxes.remove(box);
            // An empty list drops the level's key, and source then returns false at once.
            if (boxes.isEmpty()) sources.remove(level);
            else sources.put(level, List.copyOf(boxes));
        }
        // Runs after the lock is released, so light-thread reads of the map are not held up during
        // the re-check.
        invalidate(level, box);
        if (!formed) return;
        // Walks every chunk column the box touches; for example, x 30..40 spans chunks 1 and 2
        // because 30 >> 4 is 1 and 40 >> 4 is 2.
        for (int cx = box.x0() >> 4; cx <= box.x1() >> 4; cx++) {
            for (int cz = box.z0() >> 4; cz <= box.z1() >> 4; cz++) {
                // getChunkNow does not load a chunk, so unloaded columns get no history entry.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk != null) HubLightHistory.remember(chunk, box.inChunk(cx, cz));
            }
        }
    }

    /** Re-checks the light of every loaded position in the box; never loads a chunk. */
    public static void invalidate(ServerLevel level, Box box) {
        LevelLightEngine engine = level.getChunkSource().getLightEngine();
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(box.x0(), box.y0(), box.z0()),
                new BlockPos(box.x1(), box.y1(), box.z1()))) {
            // betweenClosed reuses one mutable position, so each position is copied before the
            // engine receives it.
            if (level.hasChunkAt(pos)) engine.checkBlock(pos.immutable());
        }
    }

    public static void forget(Level level) {
        // Drops every box of the level at once, without the re-check that change performs.
        sources.remove(level);
    }

    /** Whether the position is a Hub interior source in that level; runs on the light thread. */
    public static boolean source(BlockGetter level, long packedPos) {
        // Reads the latest immutable list; a list replaced during the scan is still read in its
        // old form.
        List<Box> boxes = sources.get(level);
        if (boxes == null) return false;
        BlockPos pos = BlockPos.of(packedPos);
        for (Box box : boxes) if (box.contains(pos.getX(), pos.getY(), pos.getZ())) return true;
        return false;
    }

    /** Passes every Hub source position of that chunk to check; runs on the light thread. */
    public static void seedChunk(BlockGetter level, int chunkX, int chunkZ, Consumer<BlockPos> check) {
        List<Box> boxes = sources.get(level);
        if (boxes == null) return;
        for (Box box : boxes) {
            Box part = box.inChunk(chunkX, chunkZ);
            // Boxes that do not reach this chunk column give an invalid part and are skipped.
            if (!part.valid()) continue;
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(part.x0(), part.y0(), part.z0()),
                    new BlockPos(part.x1(), part.y1(), part.z1()))) {
                // Copied because betweenClosed reuses one mutable position and the consumer may
                // keep what it receives.
                check.accept(pos.immutable());
            }
        }
    }

    private HubLighting() {}
}
