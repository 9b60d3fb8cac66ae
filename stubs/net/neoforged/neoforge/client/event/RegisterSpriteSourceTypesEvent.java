// Stand-in for NeoForge's RegisterSpriteSourceTypesEvent: posted on the mod bus on the client to add atlas source types.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpriteSourceTypesEvent extends Event implements IModBusEvent {
    public void register(ResourceLocation id, SpriteSourceType type) {
        SpriteSources.register(id, type);
    }
}
