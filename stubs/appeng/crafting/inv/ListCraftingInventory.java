// Stand-in for AE2's ListCraftingInventory: the items a crafting CPU holds for its job, counted by key.
package appeng.crafting.inv;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

public class ListCraftingInventory {
    public final KeyCounter list = new KeyCounter();

    public void insert(AEKey key, long amount) {
        list.add(key, amount);
    }

    public long extract(AEKey key, long amount) {
        long taken = Math.min(amount, list.get(key));
        list.remove(key, taken);
        return taken;
    }

    public void clear() {
        list.clear();
    }
}
