// Stand-in for Minecraft's ResourceManager: looks resources up through the selected packs, the top pack first.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /**
     * This only looks resources up by id, where Minecraft's interface also lists them.
     */
    Optional<Resource> getResource(ResourceLocation location);
}
