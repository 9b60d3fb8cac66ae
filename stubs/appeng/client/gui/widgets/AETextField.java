// Stand-in for AE2's AETextField: an EditBox styled by the screen style.
package appeng.client.gui.widgets;

import appeng.client.gui.style.ScreenStyle;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class AETextField extends EditBox {
    private final ScreenStyle style;

    public AETextField(ScreenStyle style, Font fontRenderer, int x, int y, int width, int height) {
        super(fontRenderer, x, y, width, height, Component.empty());
        this.style = style;
    }

    public ScreenStyle getStyle() {
        return style;
    }
}
