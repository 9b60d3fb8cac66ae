// Stand-in for AE2's CraftingService: after the grid's crafting CPUs change, rebuilds its CPU list at the end of the server tick from the clusters of the grid's crafting units; lists the active ones and submits jobs to them.
package appeng.me.service;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingCPU;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingService;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jetbrains.annotations.Nullable;

public class CraftingService implements ICraftingService {
    private static final Set<CraftingService> CHANGED = new LinkedHashSet<>();
    private static boolean listening;

    private final Set<CraftingCPUCluster> craftingCPUClusters = new LinkedHashSet<>();
    private final IGrid grid;
    private boolean updateList;

    public CraftingService(IGrid grid) {
        this.grid = grid;
    }

    /** A crafting unit joined or left the grid, or a GridCraftingCpuChange was posted to it. */
    public void cpusChanged() {
        updateList = true;
        // Unlike AE2, where the grid calls each service's onServerEndTick on every server tick,
        // this stub reaches onServerEndTick only through one global NeoForge end-of-tick listener,
        // added on the first call, and only for services queued in CHANGED since the last tick.
        if (!listening) {
            listening = true;
            NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> List.copyOf(CHANGED).forEach(s -> {
                CHANGED.remove(s);
                s.onServerEndTick();
            }));
        }
        CHANGED.add(this);
    }

    public void onServerEndTick() {
        if (updateList) {
            updateList = false;
            updateCPUClusters();
        }
    }

    private void updateCPUClusters() {
        craftingCPUClusters.clear();
        for (CraftingBlockEntity blockEntity : grid.getMachines(CraftingBlockEntity.class)) {
            CraftingCPUCluster cluster = blockEntity.getCluster();
            if (cluster != null) {
                craftingCPUClusters.add(cluster);
            }
        }
    }

    @Override
    public Set<ICraftingCPU> getCpus() {
        Set<ICraftingCPU> cpus = new LinkedHashSet<>();
        for (CraftingCPUCluster cpu : craftingCPUClusters) {
            if (cpu.isActive() && !cpu.isDestroyed()) {
                cpus.add(cpu);
            }
        }
        return Collections.unmodifiableSet(cpus);
    }

    @Override
    public boolean submitJob(ICraftingPlan job, @Nullable ICraftingCPU target) {
        CraftingCPUCluster cpuCluster = target instanceof CraftingCPUCluster c ? c : null;
        if (target == null) {
            cpuCluster = craftingCPUClusters.stream()
                    .filter(cpu -> cpu.isActive() && !cpu.isBusy() && cpu.getAvailableStorage() >= job.bytes())
                    .min(Comparator.comparingInt(CraftingCPUCluster::getCoProcessors)
                            .thenComparingLong(CraftingCPUCluster::getAvailableStorage))
                    .orElse(null);
        }
        return cpuCluster != null && cpuCluster.craftingLogic.trySubmitJob(grid, job);
    }
}
