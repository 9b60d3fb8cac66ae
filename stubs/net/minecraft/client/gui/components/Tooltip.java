// Stand-in for Minecraft's Tooltip: a widget's hover text.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }

    /** The lines shown; the game splits them to width, this stand-in keeps the one message. */
    public List<Component> toCharSequence(Minecraft minecraft) {
        return List.of(message);
    }
}
