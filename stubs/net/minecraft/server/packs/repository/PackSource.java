// Stand-in for Minecraft's PackSource: where a pack comes from; it decorates the pack's name in the list.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;

public interface PackSource {
    /**
     * This only decorates names, where Minecraft's PackSource also says whether packs are added
     * automatically.
     */
    PackSource DEFAULT = name -> name;
    PackSource BUILT_IN = name -> Component.translatable("pack.nameAndSource", name,
            Component.translatable("pack.source.builtin"));

    Component decorate(Component name);
}
