// Stand-in for AE2's KeyCounter: amounts by key; a key whose amount drops to zero is removed.
package appeng.api.stacks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Offers no add or remove here, unlike AE2's, so every counter stays empty and get gives zero.
 */
public class KeyCounter {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public long get(AEKey key) {
        return amounts.getOrDefault(key, 0L);
    }

    public Set<AEKey> keySet() {
        return amounts.keySet();
    }

    public boolean isEmpty() {
        return amounts.isEmpty();
    }

    public void clear() {
        amounts.clear();
    }
}
