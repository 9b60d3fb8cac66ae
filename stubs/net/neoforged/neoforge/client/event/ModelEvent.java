// Stand-in for NeoForge's ModelEvent: the model registration events of the client; geometry loaders are kept by id.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;

public abstract class ModelEvent extends Event {
    protected ModelEvent() {
    }

    /** Posted on the mod bus on the client; each id may be registered once. */
    public static class RegisterGeometryLoaders extends ModelEvent implements IModBusEvent {
        private static final Map<ResourceLocation, IGeometryLoader<?>> LOADERS = new ConcurrentHashMap<>();

        public void register(ResourceLocation key, IGeometryLoader<?> loader) {
            if (LOADERS.putIfAbsent(key, loader) != null) {
                throw new IllegalStateException("Geometry loader already registered: " + key);
            }
        }

        /** The loader a model json names in "loader", or null. */
        public static IGeometryLoader<?> getLoader(ResourceLocation key) {
            return LOADERS.get(key);
        }
    }
}
