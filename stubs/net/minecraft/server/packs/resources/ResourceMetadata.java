// Stand-in for Minecraft's ResourceMetadata: the sections of a resource's ".mcmeta" side file (e.g. "animation").
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

public interface ResourceMetadata {
    ResourceMetadata EMPTY = name -> Optional.empty();

    /**
     * This takes a section name and returns raw JSON, where Minecraft's takes a section serializer
     * and returns the parsed value.
     */
    Optional<JsonObject> getSection(String name);

    /** Reads the JSON of an .mcmeta file; each top-level object is a section. */
    static ResourceMetadata fromJsonStream(InputStream stream) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return name -> json.has(name) ? Optional.of(json.getAsJsonObject(name)) : Optional.empty();
        }
    }
}
