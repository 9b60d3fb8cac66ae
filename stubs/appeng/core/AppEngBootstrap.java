// Stand-in for AE2's mod entry (@Mod("ae2")): registers the stand-in's items, recipe types and serializers.
package appeng.core;

import appeng.core.definitions.AEItems;
import appeng.recipes.AERecipeTypes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("ae2")
public class AppEngBootstrap {
    public AppEngBootstrap(IEventBus modBus) {
        AEItems.DR.register(modBus);
        AERecipeTypes.DR.register(modBus);
        AERecipeTypes.SERIALIZERS.register(modBus);
    }
}
