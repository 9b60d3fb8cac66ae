// Stand-in for AE2's ListCraftingInventory: the items a crafting CPU holds for its job, counted by key.
package appeng.crafting.inv;

import appeng.api.stacks.KeyCounter;

public class ListCraftingInventory {
    public final KeyCounter list = new KeyCounter();

    public void clear() {
        list.clear();
    }
}
