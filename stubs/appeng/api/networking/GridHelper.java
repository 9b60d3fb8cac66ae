// Stand-in for AE2's GridHelper: makes managed nodes and direct connections, finds in-world node hosts, runs first-tick tasks.
package appeng.api.networking;

import appeng.api.AECapabilities;
import appeng.me.GridConnection;
import appeng.me.GridNode;
import appeng.me.ManagedGridNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jetbrains.annotations.Nullable;

public final class GridHelper {
    private static final List<Runnable> FIRST_TICK = new ArrayList<>();
    private static boolean listening;

    private GridHelper() {
    }

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<? super T> listener) {
        return new ManagedGridNode(owner, listener);
    }

    /** The node host at a position: the block's capability, else AE2's own block entities that are hosts. */
    @Nullable
    public static IInWorldGridNodeHost getNodeHost(Level level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) {
            return null;
        }
        IInWorldGridNodeHost host = level.getCapability(AECapabilities.IN_WORLD_GRID_NODE_HOST, pos, null);
        if (host != null) {
            return host;
        }
        // AE2 registers the capability for each of its own block entity types that is a host.
        BlockEntity be = level.getBlockEntity(pos);
        return be instanceof IInWorldGridNodeHost h && be.getClass().getName().startsWith("appeng.") ? h : null;
    }

    /** Connects two nodes directly; throws if they are already connected. */
    public static IGridConnection createConnection(IGridNode a, IGridNode b) {
        return GridConnection.create((GridNode) a, (GridNode) b, null);
    }

    /** Runs the task at the start of the next server tick, as AE2 does for block entities becoming ready. */
    public static <T extends BlockEntity> void onFirstTick(T blockEntity, Consumer<? super T> callback) {
        synchronized (FIRST_TICK) {
            if (!listening) {
                listening = true;
                NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre e) -> runFirstTick());
            }
            FIRST_TICK.add(() -> {
                if (!blockEntity.isRemoved()) {
                    callback.accept(blockEntity);
                }
            });
        }
    }

    private static void runFirstTick() {
        List<Runnable> tasks;
        synchronized (FIRST_TICK) {
            tasks = List.copyOf(FIRST_TICK);
            FIRST_TICK.clear();
        }
        tasks.forEach(Runnable::run);
    }
}
