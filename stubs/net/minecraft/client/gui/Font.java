// Stand-in for Minecraft's Font: 6 pixels per character, 9 per line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
