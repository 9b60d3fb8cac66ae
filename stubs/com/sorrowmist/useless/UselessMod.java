// Stand-in for UselessMod's mod entry (@Mod("useless_mod"), package guessed): registers its Omniversal Alloy Furnace stand-in content.
package com.sorrowmist.useless;

import com.sorrowmist.useless.content.registry.UselessBlocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("useless_mod")
public class UselessMod {
    public UselessMod(IEventBus modBus) {
        UselessBlocks.BLOCKS.register(modBus);
        UselessBlocks.BLOCK_ENTITIES.register(modBus);
    }
}
