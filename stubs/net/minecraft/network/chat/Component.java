// Stand-in for Minecraft's chat Component: literal or translatable text, resolved through the en_us lang files.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The translation of key, or the fallback text when no lang file has the key. */
    static MutableComponent translatableWithFallback(String key, String fallback) {
        // The choice is made once, when the component is built, and gives a literal with no key;
        // the game keeps both the key and the fallback and resolves them when the text is shown.
        return net.minecraft.locale.Language.getOrDefault(key).equals(key) ? literal(fallback) : translatable(key);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
