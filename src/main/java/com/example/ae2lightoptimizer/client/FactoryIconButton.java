/*
 * An AE2 icon button that shows a fixed icon and passes presses to the given Runnable; its message
 * comes from a translation key.
 */
package com.example.ae2lightoptimizer.client;

import appeng.client.gui.Icon;
import appeng.client.gui.widgets.IconButton;

import net.minecraft.network.chat.Component;

/**
 * Icon button with a translated tooltip that runs a plain action when pressed.
 */
public final class FactoryIconButton extends IconButton {
    private final Icon icon;

    public FactoryIconButton(Icon icon, String translationKey, Runnable onPress) {
        // The button argument is ignored; only the action runs.
        super(button -> onPress.run());
        this.icon = icon;
        setMessage(Component.translatable(translationKey));
    }

    @Override
    protected Icon getIcon() { return icon; }
}
