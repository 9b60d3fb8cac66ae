// Stand-in for AE2's ProgressBar: draws the part of its image that the provider's progress fills.
package appeng.client.gui.widgets;

import appeng.client.gui.style.Blitter;
import appeng.menu.interfaces.IProgressProvider;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * Unlike AE2's ProgressBar, this one implements no ITooltip, so hovering it shows no progress
 * text.
 */
public class ProgressBar extends AbstractWidget {
    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    private final IProgressProvider source;
    private final Blitter blitter;
    private final Direction direction;

    public ProgressBar(IProgressProvider source, Blitter blitter, Direction direction) {
        super(0, 0, blitter.getSrcWidth(), blitter.getSrcHeight(), Component.empty());
        this.source = source;
        this.blitter = blitter;
        this.direction = direction;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        int max = source.getMaxProgress();
        int current = Math.clamp(source.getCurrentProgress(), 0, Math.max(max, 0));
        if (max <= 0) {
            return;
        }
        if (direction == Direction.VERTICAL) {
            int filled = height * current / max;
            int empty = height - filled;
            blitter.copy().src(blitter.getSrcX(), blitter.getSrcY() + empty, width, filled)
                    .dest(getX(), getY() + empty).blit(graphics);
        } else {
            int filled = width * current / max;
            blitter.copy().src(blitter.getSrcX(), blitter.getSrcY(), filled, height).dest(getX(), getY())
                    .blit(graphics);
        }
    }
}
