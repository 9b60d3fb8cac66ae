/*
 * Builds a one-element Set view over a single key of a map, so code that walks an entry set and
 * removes through its iterator affects only that key in the source map. The key must be present
 * when the view is made, otherwise an empty set comes back.
 */
package com.example.ae2lightoptimizer.integration;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public final class ScheduledTaskEntries {

    private ScheduledTaskEntries() {
    }

    /**
     * Returns a view holding only the entry for {@code key}; removing it through
     * the iterator removes the key from {@code source}.
     */
    public static Set<?> only(Map<?, ?> source, Object key) {
        // Presence is checked once here, and the view does not check it again later.
        return source.containsKey(key) ? new OneEntrySet(source, key) : Collections.emptySet();
    }

    private static final class OneEntrySet extends AbstractSet<Map.Entry<?, ?>> {
        private final Map<?, ?> source;
        private final Object key;

        private OneEntrySet(Map<?, ?> source, Object key) {
            this.source = source;
            this.key = key;
        }

        @Override
        public Iterator<Map.Entry<?, ?>> iterator() {
            // A fresh iterator each time, so every pass sees the entry again.
            return new LedgerIterator(source, key);
        }

        @Override
        public int size() {
            return 1;
        }
    }

    private static final class LedgerIterator implements Iterator<Map.Entry<?, ?>> {
        private final Map<?, ?> source;
        private final Object key;
        private boolean available = true;
        private boolean removable;

        private LedgerIterator(Map<?, ?> source, Object key) {
            this.source = source;
            this.key = key;
        }

        @Override
        public boolean hasNext() {
            return available;
        }

        @Override
        public Map.Entry<?, ?> next() {
            if (!available) {
                throw new NoSuchElementException();
            }
            available = false;
            removable = true;
            // The value is read from the map at this point, and the entry is immutable, so
            // setValue fails and later map changes are not seen.
            return new AbstractMap.SimpleImmutableEntry<>(key, source.get(key));
        }

        @Override
        public void remove() {
            // remove is only allowed once, right after next, as the Iterator contract requires.
            if (!removable) {
                throw new IllegalStateException();
            }
            source.remove(key);
            removable = false;
        }
    }
}
