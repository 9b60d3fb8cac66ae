// Stand-in for AE2's PatternProviderLockReason: the pattern provider screen's panel telling why crafting is locked; the stand-in provider has no lock modes, so it stays hidden.
package appeng.client.gui.implementations;

import appeng.client.Point;
import appeng.client.gui.ICompositeWidget;
import net.minecraft.client.renderer.Rect2i;

public class PatternProviderLockReason implements ICompositeWidget {
    private Rect2i bounds = new Rect2i(0, 0, 0, 0);

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setPosition(Point position) {
        bounds = new Rect2i(position.getX(), position.getY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void setSize(int width, int height) {
        bounds = new Rect2i(bounds.getX(), bounds.getY(), width, height);
    }

    @Override
    public Rect2i getBounds() {
        return bounds;
    }
}
