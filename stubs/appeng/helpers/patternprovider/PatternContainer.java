// Stand-in for AE2's PatternContainer: a machine whose pattern slots the pattern access terminal shows.
package appeng.helpers.patternprovider;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.inventories.InternalInventory;

public interface PatternContainer {
    InternalInventory getTerminalPatternInventory();

    default long getTerminalSortOrder() {
        return 0;
    }

    PatternContainerGroup getTerminalGroup();
}
