package com.example.ae2lightoptimizer.client;

import appeng.init.client.InitScreens;

import com.example.ae2lightoptimizer.world.WorldSimulatorMenu;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-only entry point of the client package, whose screens are package-private.
 */
@Mod(value = "ae2lpt", dist = Dist.CLIENT)
public final class ClientSetup {
    public ClientSetup(IEventBus bus) {
        bus.addListener(ClientSetup::screens);
    }

    static void screens(RegisterMenuScreensEvent event) {
        InitScreens.register(event, WorldSimulatorMenu.TYPE.get(), WorldSimulatorScreen::new,
                "/screens/ae2lpt_world_simulator.json");
    }
}
