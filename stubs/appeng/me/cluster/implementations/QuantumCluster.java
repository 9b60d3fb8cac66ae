// Stand-in for AE2's QuantumCluster: a quantum network bridge (a link chamber with its ring); two bridges whose chambers hold entangled singularities of the same frequency connect their grids directly.
package appeng.me.cluster.implementations;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import appeng.me.cluster.IAECluster;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import org.jetbrains.annotations.Nullable;

public class QuantumCluster implements IAECluster {
    /** Bridges waiting for or holding a partner, by frequency. */
    private static final Map<Long, List<QuantumCluster>> byFrequency = new HashMap<>();

    private final BlockPos boundsMin;
    private final BlockPos boundsMax;

    @Nullable
    private QuantumBridgeBlockEntity center;
    private QuantumBridgeBlockEntity[] ring = new QuantumBridgeBlockEntity[8];
    private long frequency;
    @Nullable
    private IGridConnection connection;
    private boolean isDestroyed;

    public QuantumCluster(BlockPos min, BlockPos max) {
        this.boundsMin = min.immutable();
        this.boundsMax = max.immutable();
    }

    @Override
    public BlockPos getBoundsMin() {
        return boundsMin;
    }

    @Override
    public BlockPos getBoundsMax() {
        return boundsMax;
    }

    void setCenter(QuantumBridgeBlockEntity center) {
        this.center = center;
    }

    /** The 8 ring parts around the centre. */
    QuantumBridgeBlockEntity[] getRing() {
        return ring;
    }

    @Nullable
    public QuantumBridgeBlockEntity getCenter() {
        return center;
    }

    /** Re-reads the chamber's frequency and connects to the other bridge of that frequency. */
    @Override
    public void updateStatus(boolean updateGrid) {
        if (isDestroyed || center == null) {
            return;
        }
        long freq = center.getQEFrequency();
        if (freq != frequency) {
            unregister();
            frequency = freq;
            if (freq != 0) {
                byFrequency.computeIfAbsent(freq, k -> new ArrayList<>()).add(this);
            }
        }
        if (frequency == 0 || connection != null) {
            return;
        }
        for (QuantumCluster other : byFrequency.getOrDefault(frequency, List.of())) {
            if (other != this && other.connection == null && other.center != null) {
                IGridNode mine = center.getGridNode();
                IGridNode theirs = other.center.getGridNode();
                if (mine != null && theirs != null) {
                    connection = GridHelper.createConnection(mine, theirs);
                    other.connection = connection;
                }
                return;
            }
        }
    }

    public boolean isConnected() {
        return connection != null;
    }

    private void unregister() {
        if (connection != null) {
            IGridConnection link = connection;
            for (QuantumCluster other : byFrequency.getOrDefault(frequency, List.of())) {
                if (other.connection == link) {
                    other.connection = null;
                }
            }
            link.destroy();
        }
        List<QuantumCluster> list = byFrequency.get(frequency);
        if (list != null) {
            list.remove(this);
            if (list.isEmpty()) {
                byFrequency.remove(frequency);
            }
        }
        frequency = 0;
    }

    @Override
    public void destroy() {
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        unregister();
        center.updateStatus(null, (byte) -1, true);
        for (QuantumBridgeBlockEntity part : ring) {
            part.updateStatus(null, (byte) -1, true);
        }
        center = null;
        ring = new QuantumBridgeBlockEntity[8];
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public Iterator<QuantumBridgeBlockEntity> getBlockEntities() {
        // Only the link chamber is listed here, unlike AE2's cluster, whose iterator also covers
        // the eight ring parts.
        return center == null ? List.<QuantumBridgeBlockEntity>of().iterator() : List.of(center).iterator();
    }
}
