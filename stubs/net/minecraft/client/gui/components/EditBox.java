// Stand-in for Minecraft's EditBox: a one-line text field with a length limit, a filter and a change responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) {
    }

    /** Cuts the current text to the new limit. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Sets the text if the filter accepts it (cut to the length limit); the responder hears of it. */
    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            onValueChange(value);
        }
    }

    public String getValue() {
        return value;
    }

    /** Typing: the text with the typed characters appended, if the filter accepts the result. */
    public void insertText(String typed) {
        String next = value + typed;
        // Typed text that would go past the limit is dropped whole here; Minecraft's EditBox cuts
        // it to what still fits and inserts it at the cursor.
        if (next.length() <= maxLength && filter.test(next)) {
            value = next;
            onValueChange(value);
        }
    }

    public void setHint(Component hint) {
    }

    /** Backspace (GLFW 259) deletes the last character; other keys are not handled here. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Takes backspace here even when the box is unfocused, unlike Minecraft's EditBox, which
        // ignores keys until it can take input.
        if (keyCode == 259 && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    private void onValueChange(String text) {
        if (responder != null) {
            responder.accept(text);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, Component.literal(value), getX(), getY(), 0xFFFFFF, false);
    }
}
