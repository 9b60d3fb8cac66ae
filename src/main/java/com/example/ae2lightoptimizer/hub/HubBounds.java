/*
 * Classifies a position in a hub cube by counting how many of its coordinates sit on the cube's
 * outer planes.
 */
package com.example.ae2lightoptimizer.hub;

/**
 * Position rules of a hub cube measured from its minimum corner.
 */
final class HubBounds {
    /**
     * How many of x, y and z lie on a boundary plane (0 or last): 3 is a corner, 2 an edge, 1 a
     * face and 0 the interior. For last 4: (0,0,0) gives 3, (2,0,4) gives 2, (2,2,0) gives 1 and
     * (2,2,2) gives 0.
     */
    static int planes(int x, int y, int z, int last) {
        return boundary(x, last) + boundary(y, last) + boundary(z, last);
    }

    private static int boundary(int value, int last) {
        // When last is 0, both tests hold for 0, but the coordinate still counts only once.
        return value == 0 || value == last ? 1 : 0;
    }

    private HubBounds() {}
}
