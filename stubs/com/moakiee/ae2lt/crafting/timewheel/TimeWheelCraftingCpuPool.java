// Stand-in for Lightning Tech's (ae2lt) TimeWheelCraftingCpuPool: a Tianshu's pool of time-wheel CPUs and the job state they keep.
package com.moakiee.ae2lt.crafting.timewheel;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;

public class TimeWheelCraftingCpuPool {
    /** The saved state of each CPU that holds a job. */
    private final List<CompoundTag> cpus = new ArrayList<>();

    /** Whether any CPU of the pool holds job state that must survive a save. */
    public boolean hasPersistentState() {
        return !cpus.isEmpty();
    }
}
