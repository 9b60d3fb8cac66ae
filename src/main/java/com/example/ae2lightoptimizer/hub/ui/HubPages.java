/*
 * Computes page counts and clamps page indexes for the members menu, and packs a row index with a
 * generation number into one int ticket, so a click from an outdated page can be told apart and
 * refused.
 */
package com.example.ae2lightoptimizer.hub.ui;

/** Page arithmetic and row tickets of the hub members menu. */
final class HubPages {
    /** Low bits of a ticket hold the row, the rest the generation. */
    private static final int ROW_BITS = 4;
    private static final int ROW_MASK = (1 << ROW_BITS) - 1;
    /** Largest generation that keeps a ticket a positive int. */
    private static final int MAX_GENERATION = Integer.MAX_VALUE >>> ROW_BITS;

    private HubPages() {}

    /** Pages for the members, at least 1: e.g. 25 members in 10 rows give 3, none give 1. */
    static int count(int memberCount, int rowsPerPage) {
        return Math.max(1, (memberCount + rowsPerPage - 1) / rowsPerPage);
    }

    /** The requested page kept in 0..pages-1, e.g. 7 of 3 pages gives 2 and -1 gives 0. */
    static int clamp(int requested, int pages) {
        // Math.clamp throws when pages is below 1, which count never returns.
        return Math.clamp(requested, 0, pages - 1);
    }

    static int ticket(int generation, int row) {
        // For example, generation 3 and row 5 give 3<<4|5 = 53; the row must fit in four bits.
        return generation << ROW_BITS | row;
    }

    /** The row a ticket of this generation names, or -1 for another generation or a malformed ticket. */
    static int row(int ticket, int generation) {
        // Ticket 53 checked against generation 4 gives 53>>>4 = 3, so the result is -1.
        if (ticket < 0 || ticket >>> ROW_BITS != generation) {
            return -1;
        }
        int row = ticket & ROW_MASK;
        return row < HubMenu.PAGE_SIZE ? row : -1;
    }

    /** The next generation, wrapping back to 1. */
    static int advance(int generation) {
        return generation >= MAX_GENERATION || generation < 1 ? 1 : generation + 1;
    }
}
