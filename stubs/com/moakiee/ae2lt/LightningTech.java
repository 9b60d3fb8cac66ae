// Stand-in for Lightning Tech's (ae2lt) mod entry (@Mod("ae2lt"), package guessed): registers its stand-in content (recipes, items, machine parts).
package com.moakiee.ae2lt;

import com.moakiee.ae2lt.block.LightningMachines;
import com.moakiee.ae2lt.recipe.LightningRecipes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("ae2lt")
public class LightningTech {
    public LightningTech(IEventBus modBus) {
        LightningRecipes.TYPES.register(modBus);
        LightningRecipes.SERIALIZERS.register(modBus);
        LightningRecipes.ITEMS.register(modBus);
        LightningMachines.BLOCKS.register(modBus);
        LightningMachines.BLOCK_ENTITIES.register(modBus);
    }
}
