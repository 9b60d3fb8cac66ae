// Stand-in for Minecraft's Language: en_us translations read from every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Map<String, String> table;

    private Language() {
    }

    public static synchronized String getOrDefault(String key) {
        if (table == null) {
            table = new HashMap<>();
            // Only these three namespaces are read, and only once; the game loads the lang files
            // of every loaded namespace.
            for (String ns : new String[] {"minecraft", "ae2", "ae2lpt"}) {
                URL url = Language.class.getClassLoader().getResource("assets/" + ns + "/lang/en_us.json");
                if (url == null) {
                    continue;
                }
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return table.getOrDefault(key, key);
    }
}
