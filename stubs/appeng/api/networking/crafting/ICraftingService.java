// Stand-in for AE2's ICraftingService: a grid's crafting CPUs and the submission of jobs to them.
package appeng.api.networking.crafting;

import java.util.Set;
import org.jetbrains.annotations.Nullable;

public interface ICraftingService {
    /** The grid's active crafting CPUs. */
    Set<ICraftingCPU> getCpus();

    /**
     * Puts the job on the target CPU, or with no target on the active idle CPU that fits it with the fewest
     * co-processors and then the least storage; false when no CPU takes it. (AE2 also takes the requester,
     * the power preference and the action source, and returns a submit result.)
     */
    boolean submitJob(ICraftingPlan job, @Nullable ICraftingCPU target);
}
