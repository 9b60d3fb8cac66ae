/*
 * Plain arithmetic for the ripper's slot layout: how many slots to expose for a given highest
 * occupied slot, and how many rows a slot count spans.
 */
package com.example.ae2lightoptimizer.crafting;

/**
 * The crafting ripper's pattern layout: rows of {@link #COLUMNS} slots, allocated in segments of
 * {@link #SEGMENT_ROWS} rows (one screen page), up to {@link #MAX_SLOTS} slots.
 */
public final class RipperPatternLayout {
    public static final int COLUMNS = 9;
    public static final int SEGMENT_ROWS = 4;
    public static final int SEGMENT_SLOTS = COLUMNS * SEGMENT_ROWS;
    public static final int MAX_SEGMENTS = 1024;
    /**
     * 36 * 1024 = 36864 slots.
     */
    public static final int MAX_SLOTS = SEGMENT_SLOTS * MAX_SEGMENTS;

    private RipperPatternLayout() {
    }

    /**
     * The number of slots exposed while {@code slot} is the highest occupied one (-1: none): the
     * segment holding it plus one more, so there is always a free segment to grow into. Example:
     * -1 gives 36, 0 gives 72, 40 gives 108.
     *
     * @throws IndexOutOfBoundsException for a slot the layout cannot hold
     */
    public static int slotsAfter(int slot) {
        // -1 is allowed and means an empty inventory.
        if (slot < -1 || slot >= MAX_SLOTS) {
            throw new IndexOutOfBoundsException("Ripper pattern slot " + slot + " outside 0.." + (MAX_SLOTS - 1));
        }
        int segments = slot < 0 ? 1 : slot / SEGMENT_SLOTS + 2;
        // The cap matters only in the last segment: slot 36863 gives 1025 segments, capped to
        // 1024, so 36864 slots.
        return Math.min(MAX_SEGMENTS, segments) * SEGMENT_SLOTS;
    }

    /** The rows the screen can scroll through for an inventory of {@code slots} slots. */
    public static int rows(int slots) {
        // Integer ceiling division: rows(36) is 4, rows(37) is 5, and rows(0) is 0.
        return (slots + COLUMNS - 1) / COLUMNS;
    }
}
