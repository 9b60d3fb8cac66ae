// Stand-in for AE2's mod entry (@Mod("ae2")): registers the stand-in's items, recipe types and serializers.
package appeng.core;

import appeng.core.definitions.AEItems;
import appeng.recipes.AERecipeTypes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("ae2")
public class AppEngBootstrap {
    public AppEngBootstrap(IEventBus modBus) {
        appeng.core.definitions.AEBlocks.DR.register(modBus);
        appeng.core.definitions.AEBlocks.ITEMS.register(modBus);
        AEItems.DR.register(modBus);
        appeng.core.definitions.AEBlockEntities.DR.register(modBus);
        modBus.addListener(appeng.core.definitions.AEBlockEntities::registerCapabilities);
        AERecipeTypes.DR.register(modBus);
        AERecipeTypes.SERIALIZERS.register(modBus);
    }
}
