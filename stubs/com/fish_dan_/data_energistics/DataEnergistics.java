// Stand-in for Data Energistics' mod entry (@Mod("data_energistics"), package guessed): registers its Trinity stand-in content.
package com.fish_dan_.data_energistics;

import com.fish_dan_.data_energistics.common.registry.DataBlocks;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("data_energistics")
public class DataEnergistics {
    public DataEnergistics(IEventBus modBus) {
        DataBlocks.BLOCKS.register(modBus);
        DataBlocks.BLOCK_ENTITIES.register(modBus);
    }
}
