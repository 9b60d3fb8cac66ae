// Stand-in for Lightning Tech's (ae2lt) MatrixMultiblockScanAttempt: a scan's issues and, when it formed, its result.
package com.moakiee.ae2lt.logic.craft;

import java.util.List;
import net.minecraft.core.Direction;

public record MatrixMultiblockScanAttempt(Direction facing, List<String> issues, MatrixMultiblockScanResult result) {
    public boolean formed() {
        return result != null && issues.isEmpty();
    }
}
