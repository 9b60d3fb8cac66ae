/*
 * Runs only on the physical client and wires client registration onto the mod bus: menu screens
 * with their AE2 style files, particle and sprite providers, a model, and the optional
 * crystal-science seed-age hook. Screens are bound to each menu type through AE2's InitScreens
 * helper.
 */
package com.example.ae2lightoptimizer.client;

import appeng.init.client.InitScreens;

import com.example.ae2lightoptimizer.menu.CraftingRipperMenu;
import com.example.ae2lightoptimizer.menu.LoopIntegratedCpuMenu;
import com.example.ae2lightoptimizer.menu.LoopTickerMenu;
import com.example.ae2lightoptimizer.omni.OmniConnectorMenu;
import com.example.ae2lightoptimizer.world.WorldSimulatorMenu;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-only entry point of the client package, whose screens are package-private.
 */
@Mod(value = "ae2lpt", dist = Dist.CLIENT)
public final class ClientSetup {
    public ClientSetup(IEventBus bus) {
        // Each listener's event type is taken from its method's parameter, so the order of these
        // calls does not matter.
        bus.addListener(ClientSetup::screens);
        bus.addListener(ClientSetup::setup);
        bus.addListener(OmniOrbitParticle::register);
        bus.addListener(OmniPulseParticle::register);
        bus.addListener(OmniWhiteSprite::register);
        bus.addListener(HubControllerMeshSprite::register);
        bus.addListener(LoopIntegratedCpuModel::register);
    }

    static void setup(FMLClientSetupEvent event) {
        if (ModList.get().isLoaded("ae2cs")) {
            // The method reference is evaluated only inside this check, and enqueueWork runs it on
            // the main thread after the parallel client setup.
            event.enqueueWork(CrystalScienceClient::registerSeedAge);
        }
    }

    static void screens(RegisterMenuScreensEvent event) {
        // Each call ties a menu type to a screen constructor and to the JSON style file AE2 loads
        // for that screen.
        InitScreens.register(event, WorldSimulatorMenu.TYPE.get(), WorldSimulatorScreen::new,
                "/screens/ae2lpt_world_simulator.json");
        InitScreens.register(event, OmniConnectorMenu.TYPE.get(), OmniConnectorScreen::new,
                "/screens/ae2lpt_omni_connector.json");
        InitScreens.register(event, LoopIntegratedCpuMenu.TYPE.get(), LoopIntegratedCpuScreen::new,
                "/screens/ae2lpt_loop_integrated_cpu.json");
        // The block and the part share one screen and style.
        InitScreens.register(event, LoopTickerMenu.TYPE.get(), LoopTickerScreen::new,
                "/screens/ae2lpt_loop_ticker.json");
        // The part has its own menu type, so it needs its own screen entry even though it uses the
        // same screen class.
        InitScreens.register(event, LoopTickerMenu.PART_TYPE.get(), LoopTickerScreen::new,
                "/screens/ae2lpt_loop_ticker.json");
        InitScreens.register(event, CraftingRipperMenu.TYPE.get(), CraftingRipperScreen::new,
                "/screens/ae2lpt_crafting_ripper.json");
    }
}
