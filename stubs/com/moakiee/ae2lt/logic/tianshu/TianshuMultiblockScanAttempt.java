// Stand-in for Lightning Tech's (ae2lt) TianshuMultiblockScanAttempt: a scan's result, when it formed, and its issues.
package com.moakiee.ae2lt.logic.tianshu;

import java.util.List;

public record TianshuMultiblockScanAttempt(TianshuMultiblockScanResult result, List<String> issues) {
    public boolean formed() {
        return result != null && issues.isEmpty();
    }
}
