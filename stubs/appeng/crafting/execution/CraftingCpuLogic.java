// Stand-in for AE2's CraftingCpuLogic: the job a crafting CPU runs (kept as its saved "job" data, identified by the link's craft id) and the CPU's inventory; a job is submitted to it, cancel ends the job.
package appeng.crafting.execution;

import appeng.api.networking.IGrid;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.crafting.inv.ListCraftingInventory;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import java.util.UUID;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import org.jetbrains.annotations.Nullable;

public class CraftingCpuLogic {
    private final CraftingCPUCluster cluster;
    private final ListCraftingInventory inventory = new ListCraftingInventory();
    /** The running job as saved: {"link": {"craftId": uuid}, ...}; null when idle. */
    @Nullable
    private CompoundTag job;

    public CraftingCpuLogic(CraftingCPUCluster cluster) {
        this.cluster = cluster;
    }

    public boolean hasJob() {
        return job != null;
    }

    @Nullable
    public UUID getJobId() {
        return job != null && job.getCompound("link").hasUUID("craftId") ? job.getCompound("link").getUUID("craftId") : null;
    }

    public ListCraftingInventory getInventory() {
        return inventory;
    }

    /** Takes the plan as this CPU's job, under a new craft id, if the CPU is idle, active and holds its bytes. */
    public boolean trySubmitJob(IGrid grid, ICraftingPlan plan) {
        if (job != null || !cluster.isActive() || cluster.getAvailableStorage() < plan.bytes()) {
            return false;
        }
        CompoundTag link = new CompoundTag();
        link.putUUID("craftId", UUID.randomUUID());
        job = new CompoundTag();
        job.put("link", link);
        return true;
    }

    /** Ends the running job; what the CPU holds stays in its inventory. */
    public void cancel() {
        job = null;
    }

    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        if (job != null) {
            data.put("job", job.copy());
        }
        // Keys have no saved form in the stand-in, so only an empty inventory is written in full.
        data.put("inventory", new ListTag());
    }

    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        job = data.contains("job", Tag.TAG_COMPOUND) ? data.getCompound("job").copy() : null;
    }
}
