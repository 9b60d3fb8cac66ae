// Stand-in for Minecraft's Font: 6 pixels per character, 9 per line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / 6)));
    }

    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return text.getString().length() * 6;
    }
}
