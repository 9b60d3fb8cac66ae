/*
 * Client-only entry point that registers HubScreen for the hub menu type.
 */
package com.example.ae2lightoptimizer.hub.ui;

import appeng.init.client.InitScreens;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@Mod(value = "ae2lpt", dist = Dist.CLIENT)
public final class HubUiClient {
    public HubUiClient(IEventBus bus) {
        bus.addListener(HubUiClient::screens);
    }

    /**
     * The default style document applies to a full page; HubScreen swaps it for smaller row
     * counts.
     */
    static void screens(RegisterMenuScreensEvent event) {
        InitScreens.register(event, HubMenu.TYPE.get(), HubScreen::new,
                "/screens/ae2lpt_hub_members.json");
    }
}
