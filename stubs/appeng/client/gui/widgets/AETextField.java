// Stand-in for AE2's AETextField: an EditBox of an AE2 screen.
package appeng.client.gui.widgets;

import appeng.client.gui.style.ScreenStyle;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class AETextField extends EditBox {
    public AETextField(ScreenStyle style, Font fontRenderer, int x, int y, int width, int height) {
        // The style is ignored here, whereas AE2 sets the text colours from it.
        super(fontRenderer, x, y, width, height, Component.empty());
    }
}
