// Stand-in for AE2's IPatternDetails: a decoded pattern, known by its encoded item and what it makes.
package appeng.api.crafting;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;

public interface IPatternDetails {
    /** The encoded pattern item this was decoded from. */
    AEItemKey getDefinition();

    GenericStack getPrimaryOutput();
}
