// Stand-in for Minecraft's KeyMapping: a named key binding and the key it is bound to.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private InputConstants.Key key;

    /**
     * The name and category are ignored here, while Minecraft keeps both and registers the mapping
     * in its table of all key mappings.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.key = new InputConstants.Key(keyCode);
    }

    public InputConstants.Key getKey() {
        return key;
    }
}
