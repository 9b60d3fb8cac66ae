// Stand-in for AdvancedAE's mod entry (@Mod("advanced_ae")): registers its quantum computer blocks and block entity.
package net.pedroksl.advanced_ae;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.pedroksl.advanced_ae.common.definitions.AAEBlocks;
import net.pedroksl.advanced_ae.common.entities.AdvCraftingBlockEntity;

@Mod("advanced_ae")
public class AdvancedAE {
    public AdvancedAE(IEventBus modBus) {
        AAEBlocks.BLOCKS.register(modBus);
        AAEBlocks.BLOCK_ENTITIES.register(modBus);
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> AAEBlocks.BLOCKS.getEntries()
                .forEach(block -> AAEBlocks.unit(block).setBlockEntity(AdvCraftingBlockEntity.class,
                        AAEBlocks.QUANTUM_COMPUTER.get(), null, null))));
    }
}
