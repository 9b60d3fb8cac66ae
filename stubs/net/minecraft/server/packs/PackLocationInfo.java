// Stand-in for Minecraft's PackLocationInfo: a pack's id, shown title and source.
package net.minecraft.server.packs;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/**
 * Unlike Minecraft's record, this one has no known-pack info.
 */
public record PackLocationInfo(String id, Component title, PackSource source) {
}
