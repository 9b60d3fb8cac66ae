// Stand-in for AE2's WidgetStyle (and Position/SlotPosition): where a widget, slot group or text sits, by edge offsets.
package appeng.client.gui.style;

import appeng.client.Point;
import com.google.gson.JsonObject;
import net.minecraft.client.renderer.Rect2i;

public class WidgetStyle {
    private final Integer left;
    private final Integer top;
    private final Integer right;
    private final Integer bottom;
    private final int width;
    private final int height;
    private final String grid;

    WidgetStyle(JsonObject json) {
        left = json.has("left") ? json.get("left").getAsInt() : null;
        top = json.has("top") ? json.get("top").getAsInt() : null;
        right = json.has("right") ? json.get("right").getAsInt() : null;
        bottom = json.has("bottom") ? json.get("bottom").getAsInt() : null;
        width = json.has("width") ? json.get("width").getAsInt() : 0;
        height = json.has("height") ? json.get("height").getAsInt() : 0;
        grid = json.has("grid") ? json.get("grid").getAsString() : null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Slot grids: the n-th slot's offset from the group's position. */
    public Point gridOffset(int index) {
        if (grid == null) {
            return new Point(0, 0);
        }
        return switch (grid) {
            case "HORIZONTAL" -> new Point(18 * index, 0);
            case "VERTICAL" -> new Point(0, 18 * index);
            case "BREAK_AFTER_3COLS" -> new Point(18 * (index % 3), 18 * (index / 3));
            case "BREAK_AFTER_9COLS" -> new Point(18 * (index % 9), 18 * (index / 9));
            // Only these four layouts are known here; AE2 has further slot grid layouts, which
            // throw in this stub.
            default -> throw new IllegalStateException("Unknown slot grid " + grid);
        };
    }

    public Point resolve(Rect2i bounds) {
        int x = left != null ? left : right != null ? bounds.getWidth() - right : 0;
        int y = top != null ? top : bottom != null ? bounds.getHeight() - bottom : 0;
        return new Point(bounds.getX() + x, bounds.getY() + y);
    }
}
