// Stand-in for AE2's ScreenStyle: a screen's style document (background, slots, text, images, widgets); missing ids fail as in AE2.
package appeng.client.gui.style;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ScreenStyle {
    public record Text(Component text, int color, WidgetStyle position) {
    }

    private final Map<String, WidgetStyle> slots = new LinkedHashMap<>();
    private final Map<String, Text> text = new LinkedHashMap<>();
    private final Map<String, Blitter> images = new LinkedHashMap<>();
    private final Map<String, WidgetStyle> widgets = new LinkedHashMap<>();
    private final Blitter background;
    private final int[] generatedBackground;

    /**
     * Here palette and terminalStyle are never read, even though StyleManager merges them, whereas
     * AE2's ScreenStyle parses both and serves colours from the palette.
     */
    ScreenStyle(JsonObject json) {
        each(json, "slots", (id, e) -> slots.put(id, new WidgetStyle(e.getAsJsonObject())));
        each(json, "widgets", (id, e) -> widgets.put(id, new WidgetStyle(e.getAsJsonObject())));
        each(json, "images", (id, e) -> images.put(id, blitter(e.getAsJsonObject())));
        each(json, "text", (id, e) -> {
            JsonObject o = e.getAsJsonObject();
            JsonObject t = o.getAsJsonObject("text");
            Component c = t.has("translate") ? Component.translatable(t.get("translate").getAsString())
                    : Component.literal(t.get("text").getAsString());
            int color = o.has("color") ? Integer.parseUnsignedInt(o.get("color").getAsString().replace("#", ""), 16)
                    : 0x404040;
            text.put(id, new Text(c, color, new WidgetStyle(o.getAsJsonObject("position"))));
        });
        background = json.has("background") ? blitter(json.getAsJsonObject("background")) : null;
        JsonObject generated = json.getAsJsonObject("generatedBackground");
        generatedBackground = generated == null ? null
                : new int[] {generated.get("width").getAsInt(), generated.get("height").getAsInt()};
        if (background == null && generatedBackground == null) {
            throw new IllegalStateException("Screen style has neither background nor generatedBackground");
        }
    }

    private static void each(JsonObject json, String key, java.util.function.BiConsumer<String, JsonElement> action) {
        if (json.has(key)) {
            json.getAsJsonObject(key).entrySet().forEach(e -> action.accept(e.getKey(), e.getValue()));
        }
    }

    private static Blitter blitter(JsonObject json) {
        String texture = json.get("texture").getAsString();
        int w = json.has("textureWidth") ? json.get("textureWidth").getAsInt() : 256;
        int h = json.has("textureHeight") ? json.get("textureHeight").getAsInt() : 256;
        Blitter blitter = texture.contains(":") ? new Blitter(ResourceLocation.parse(texture), w, h)
                : Blitter.texture(texture, w, h);
        if (json.has("srcRect")) {
            var r = json.getAsJsonArray("srcRect");
            blitter.src(r.get(0).getAsInt(), r.get(1).getAsInt(), r.get(2).getAsInt(), r.get(3).getAsInt());
        }
        return blitter;
    }

    Iterable<Blitter> textures() {
        var all = new java.util.ArrayList<>(images.values());
        if (background != null) {
            all.add(background);
        }
        return all;
    }

    public Map<String, WidgetStyle> getSlots() {
        return slots;
    }

    public Map<String, Text> getText() {
        return text;
    }

    public Blitter getBackground() {
        return background == null ? null : background.copy();
    }

    /** Width and height of a generated background, or null. */
    public int[] getGeneratedBackground() {
        return generatedBackground;
    }

    public WidgetStyle getWidget(String id) {
        WidgetStyle widget = widgets.get(id);
        if (widget == null) {
            throw new IllegalStateException("Screen is missing required widget: " + id);
        }
        return widget;
    }

    public Blitter getImage(String id) {
        Blitter blitter = images.get(id);
        if (blitter == null) {
            throw new IllegalStateException("Screen is missing required image: " + id);
        }
        return blitter;
    }
}
