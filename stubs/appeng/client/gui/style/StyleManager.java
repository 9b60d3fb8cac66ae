// Stand-in for AE2's StyleManager: loads assets/ae2/<path> style documents from the class path, merging their includes, and checks that named textures exist.
package appeng.client.gui.style;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StyleManager {
    private static final List<String> MERGED = List.of("slots", "text", "palette", "images", "terminalStyle", "widgets");

    private StyleManager() {
    }

    public static ScreenStyle loadStyleDoc(String path) {
        try {
            ScreenStyle style = new ScreenStyle(load(path, new ArrayList<>()));
            for (Blitter image : style.textures()) {
                var texture = image.getTexture();
                if (resource("assets/" + texture.getNamespace() + "/" + texture.getPath()) == null) {
                    throw new IllegalStateException("Missing texture " + texture);
                }
            }
            return style;
        } catch (RuntimeException e) {
            throw new IllegalStateException("Failed to load style from " + path, e);
        }
    }

    /**
     * This reads from the class path, whereas AE2's StyleManager reads through the game's resource
     * manager, so resource packs can replace styles.
     */
    private static java.net.URL resource(String name) {
        return StyleManager.class.getClassLoader().getResource(name);
    }

    private static JsonObject load(String path, List<String> loading) {
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("Path needs to start with slash");
        }
        path = URI.create(path).normalize().toString();
        if (loading.contains(path)) {
            throw new IllegalStateException("Recursive style includes: " + loading);
        }
        loading.add(path);
        var url = resource("assets/ae2" + path);
        if (url == null) {
            throw new IllegalStateException("Style not found: assets/ae2" + path);
        }
        JsonObject document;
        try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            document = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!document.has("includes")) {
            return document;
        }
        String base = path.substring(0, path.lastIndexOf('/') + 1);
        List<JsonObject> layers = new ArrayList<>();
        for (JsonElement include : document.getAsJsonArray("includes")) {
            layers.add(load(base + include.getAsString(), loading));
        }
        layers.add(document);
        JsonObject merged = new JsonObject();
        for (JsonObject layer : layers) {
            layer.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
        }
        for (String key : MERGED) {
            JsonObject combined = null;
            for (JsonObject layer : layers) {
                if (layer.has(key)) {
                    combined = combined == null ? new JsonObject() : combined;
                    for (Map.Entry<String, JsonElement> e : layer.getAsJsonObject(key).entrySet()) {
                        combined.add(e.getKey(), e.getValue());
                    }
                }
            }
            if (combined != null) {
                merged.add(key, combined);
            }
        }
        return merged;
    }
}
