// Stand-in for AE2Split's SplitCpuManager: carves child CPUs (own job logic, reserved bytes and threads) out of a crafting CPU cluster, saves them under "ae2split_children" with the cluster, reads them back as a list of lists, and cancels them when the cluster goes (hooked on the cluster by its mixin, CraftingCPUClusterMixin).
package cn.furina.ae2split.split;

import appeng.crafting.execution.CraftingCpuLogic;
import appeng.me.cluster.implementations.CraftingCPUCluster;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class SplitCpuManager {
    private static final String CHILDREN = "ae2split_children";

    public record Child(CraftingCpuLogic logic, long bytes, int threads) {}

    private static final Map<CraftingCPUCluster, List<Child>> children = new IdentityHashMap<>();

    private SplitCpuManager() {
    }

    /** Reserves bytes and threads of the cluster for a new child CPU and returns its logic. */
    public static CraftingCpuLogic split(CraftingCPUCluster cluster, long bytes, int threads) {
        if (bytes <= 0 || threads < 0 || reservedBytes(cluster) + bytes > cluster.getAvailableStorage()
                || reservedThreads(cluster) + threads > cluster.getCoProcessors()) {
            throw new IllegalArgumentException("Not enough free capacity to split");
        }
        CraftingCpuLogic logic = new CraftingCpuLogic(cluster);
        children.computeIfAbsent(cluster, k -> new ArrayList<>()).add(new Child(logic, bytes, threads));
        return logic;
    }

    public static List<Child> children(CraftingCPUCluster cluster) {
        return List.copyOf(children.getOrDefault(cluster, List.of()));
    }

    public static long reservedBytes(CraftingCPUCluster cluster) {
        return children.getOrDefault(cluster, List.of()).stream().mapToLong(Child::bytes).sum();
    }

    public static int reservedThreads(CraftingCPUCluster cluster) {
        return children.getOrDefault(cluster, List.of()).stream().mapToInt(Child::threads).sum();
    }

    public static void writeChildren(CraftingCPUCluster cluster, CompoundTag data, HolderLookup.Provider registries) {
        List<Child> list = children.get(cluster);
        if (list == null || list.isEmpty()) {
            return;
        }
        ListTag out = new ListTag();
        for (Child child : list) {
            CompoundTag tag = new CompoundTag();
            CompoundTag logic = new CompoundTag();
            child.logic().writeToNBT(logic, registries);
            tag.put("Logic", logic);
            tag.putLong("Bytes", child.bytes());
            tag.putInt("Threads", child.threads());
            out.add(tag);
        }
        data.put(CHILDREN, out);
    }

    /** Replaces the cluster's children by the saved ones, asked for as a list of lists: children saved as compounds read as none. */
    public static void readChildren(CraftingCPUCluster cluster, CompoundTag data, HolderLookup.Provider registries) {
        ListTag saved = data.getList(CHILDREN, Tag.TAG_LIST);
        List<Child> list = new ArrayList<>();
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag tag = saved.getCompound(i);
            CraftingCpuLogic logic = new CraftingCpuLogic(cluster);
            logic.readFromNBT(tag.getCompound("Logic"), registries);
            list.add(new Child(logic, tag.getLong("Bytes"), tag.getInt("Threads")));
        }
        if (list.isEmpty()) {
            children.remove(cluster);
        } else {
            children.put(cluster, list);
        }
    }

    /** Cancels every child's job and drops the children of a cluster that goes away. */
    public static void destroyChildren(CraftingCPUCluster cluster) {
        List<Child> list = children.remove(cluster);
        if (list != null) {
            for (Child child : list) {
                child.logic().cancel();
            }
        }
    }
}
