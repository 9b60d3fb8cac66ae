package com.example.ae2lightoptimizer.client;

import appeng.init.client.InitScreens;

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
        bus.addListener(ClientSetup::screens);
        bus.addListener(ClientSetup::setup);
        bus.addListener(OmniOrbitParticle::register);
        bus.addListener(OmniPulseParticle::register);
        bus.addListener(OmniWhiteSprite::register);
        bus.addListener(HubControllerMeshSprite::register);
        LoopClient.register(bus);
    }

    static void setup(FMLClientSetupEvent event) {
        if (ModList.get().isLoaded("ae2cs")) {
            event.enqueueWork(CrystalScienceClient::registerSeedAge);
        }
    }

    static void screens(RegisterMenuScreensEvent event) {
        InitScreens.register(event, WorldSimulatorMenu.TYPE.get(), WorldSimulatorScreen::new,
                "/screens/ae2lpt_world_simulator.json");
        InitScreens.register(event, OmniConnectorMenu.TYPE.get(), OmniConnectorScreen::new,
                "/screens/ae2lpt_omni_connector.json");
    }
}
