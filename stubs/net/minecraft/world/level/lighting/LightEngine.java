// Stand-in for Minecraft's LightEngine: light levels by position; checkBlock queues a position and runLightUpdates re-propagates (removal, then spreading, losing at least 1 per block and all of it into blocks that stop light).
package net.minecraft.world.level.lighting;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LightChunkGetter;

public abstract class LightEngine implements LayerLightEventListener {
    protected final LightChunkGetter chunkSource;
    private final Map<Long, Integer> levels = new HashMap<>();
    private final Set<Long> pending = new LinkedHashSet<>();

    protected LightEngine(LightChunkGetter chunkSource) {
        this.chunkSource = chunkSource;
    }

    /** The light this position gives off by itself. */
    protected abstract int getSourceLevel(long node);

    /** Re-checks the sources of a chunk whose light is set up for the first time. */
    public abstract void propagateLightSources(ChunkPos chunkPos);

    @Override
    public synchronized void checkBlock(BlockPos pos) {
        pending.add(pos.asLong());
    }

    @Override
    public synchronized int getLightValue(BlockPos pos) {
        return levels.getOrDefault(pos.asLong(), 0);
    }

    private int opacity(BlockGetter level, BlockPos pos) {
        return Math.max(1, level.getBlockState(pos).getLightBlock(level, pos));
    }

    private void set(long node, int value) {
        if (value <= 0) {
            levels.remove(node);
        } else {
            levels.put(node, value);
        }
    }

    /** Applies every queued check; returns how many positions were checked. */
    public synchronized int runLightUpdates() {
        if (pending.isEmpty()) {
            return 0;
        }
        BlockGetter level = chunkSource.getLevel();
        List<Long> checks = new ArrayList<>(pending);
        pending.clear();
        ArrayDeque<long[]> decrease = new ArrayDeque<>();
        ArrayDeque<Long> increase = new ArrayDeque<>();
        List<Long> cleared = new ArrayList<>();
        for (long node : checks) {
            int old = levels.getOrDefault(node, 0);
            set(node, 0);
            cleared.add(node);
            decrease.add(new long[] {node, old});
        }
        // Removal: darkens everything that may have been lit through a checked position; brighter
        // neighbours are kept and spread again below.
        while (!decrease.isEmpty()) {
            long[] entry = decrease.poll();
            BlockPos pos = BlockPos.of(entry[0]);
            for (Direction d : Direction.values()) {
                long next = pos.relative(d).asLong();
                int value = levels.getOrDefault(next, 0);
                if (value == 0) {
                    continue;
                }
                if (value < entry[1]) {
                    set(next, 0);
                    cleared.add(next);
                    decrease.add(new long[] {next, value});
                } else {
                    increase.add(next);
                }
            }
        }
        for (long node : cleared) {
            int source = getSourceLevel(node);
            if (source > levels.getOrDefault(node, 0)) {
                set(node, source);
                increase.add(node);
            }
        }
        // Spreading: each step loses the next block's opacity (at least 1).
        while (!increase.isEmpty()) {
            long node = increase.poll();
            int value = levels.getOrDefault(node, 0);
            BlockPos pos = BlockPos.of(node);
            for (Direction d : Direction.values()) {
                BlockPos nextPos = pos.relative(d);
                // Uses only the next block's light block, unlike Minecraft, which also stops light
                // where the shapes of the two adjoining faces occlude, and which does not spread
                // into unloaded sections.
                int candidate = value - opacity(level, nextPos);
                if (candidate > levels.getOrDefault(nextPos.asLong(), 0)) {
                    set(nextPos.asLong(), candidate);
                    increase.add(nextPos.asLong());
                }
            }
        }
        return checks.size();
    }
}
