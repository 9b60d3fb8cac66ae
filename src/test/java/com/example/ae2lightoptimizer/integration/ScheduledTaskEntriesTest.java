/*
 * Checks ScheduledTaskEntries.only, which gives a view of at most one entry of a source map. The
 * view reads the live value from the source, and removing through its iterator removes the key
 * from the source.
 */
package com.example.ae2lightoptimizer.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ScheduledTaskEntriesTest {
    @Test
    void viewHoldsOnlyTheKeyAndRemovesThroughTheSource() {
        Map<String, Integer> source = new LinkedHashMap<>(Map.of("a", 1, "b", 2));
        // A key that is not in the map gives an empty view.
        assertTrue(ScheduledTaskEntries.only(source, "z").isEmpty());
        var view = ScheduledTaskEntries.only(source, "a");
        assertEquals(1, view.size());
        // The value changes after the view was made, and the entry the iterator returns shows the
        // new value 5.
        source.put("a", 5);
        Iterator<?> it = view.iterator();
        assertEquals(new AbstractMap.SimpleImmutableEntry<>("a", 5), it.next());
        it.remove();
        assertEquals(Map.of("b", 2), source);
        // After one removal, a second remove on the same iterator throws, as Iterator.remove
        // requires.
        assertThrows(IllegalStateException.class, it::remove);
    }
}
