// Stand-in for Minecraft's Registry: entries by id, with tags and id aliases.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final Map<ResourceLocation, ResourceLocation> aliases = new LinkedHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // Registration is never refused for coming late here; the game's registries freeze after
        // startup and then throw on register.
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public void addAlias(ResourceLocation from, ResourceLocation to) {
        aliases.put(from, to);
    }

    public T get(ResourceLocation id) {
        // An unknown id gives null here, even for blocks and items, whose game registries return
        // air.
        return byId.get(aliases.getOrDefault(id, id));
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    /** Binds a tag's members, as loading a data pack's tag file does. */
    public void bindTag(TagKey<T> tag, List<T> members) {
        tags.put(tag, List.copyOf(members));
    }

    public List<T> getTag(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    public boolean isInTag(T value, TagKey<T> tag) {
        return getTag(tag).contains(value);
    }
}
