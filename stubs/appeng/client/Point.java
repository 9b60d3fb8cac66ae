// Stand-in for AE2's Point: an immutable 2D integer point.
package appeng.client;

import net.minecraft.client.renderer.Rect2i;

public final class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Point move(int dx, int dy) {
        return new Point(x + dx, y + dy);
    }

    public boolean isIn(Rect2i rect) {
        return x >= rect.getX() && y >= rect.getY() && x < rect.getX() + rect.getWidth()
                && y < rect.getY() + rect.getHeight();
    }
}
