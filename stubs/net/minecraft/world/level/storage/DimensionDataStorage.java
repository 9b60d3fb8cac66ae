// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name; save() writes dirty data to tags that a later lookup reads back.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files = new HashMap<>();
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag file = files.get(name);
            data = file != null ? factory.deserializer().apply(file.getCompound("data"), registries)
                    : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry to its tag, as the game does when it saves. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag file = new CompoundTag();
                file.put("data", data.save(new CompoundTag(), registries));
                files.put(name, file);
                data.setDirty(false);
            }
        });
    }

    /** Drops the loaded entries, so the next lookup reads the saved tags, as after a restart. */
    public void unloadAll() {
        cache.clear();
    }

    /** The saved tag of an entry, or null if it was never saved. */
    public CompoundTag file(String name) {
        return files.get(name);
    }
}
