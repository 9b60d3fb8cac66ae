// Stand-in for AE2's ToggleButton: an icon button with an on and an off icon that reports the flipped state when pressed.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;
import java.util.List;
import net.minecraft.network.chat.Component;

public class ToggleButton extends IconButton {
    private final Icon iconOn;
    private final Icon iconOff;
    private final Component displayName;
    private final Component displayHint;
    private boolean state;

    public ToggleButton(Icon on, Icon off, Component displayName, Component displayHint, Listener listener) {
        super(button -> ((ToggleButton) button).flip(listener));
        this.iconOn = on;
        this.iconOff = off;
        this.displayName = displayName;
        this.displayHint = displayHint;
    }

    private void flip(Listener listener) {
        listener.onChange(!state);
    }

    public void setState(boolean isOn) {
        this.state = isOn;
    }

    @Override
    protected Icon getIcon() {
        return state ? iconOn : iconOff;
    }

    @Override
    public List<Component> getTooltipMessage() {
        return List.of(displayName, displayHint);
    }

    @FunctionalInterface
    public interface Listener {
        void onChange(boolean state);
    }
}
