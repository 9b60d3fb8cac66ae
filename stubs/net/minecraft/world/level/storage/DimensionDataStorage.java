// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, made on first lookup.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            // Unlike Minecraft, no saved file is read first.
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }
}
