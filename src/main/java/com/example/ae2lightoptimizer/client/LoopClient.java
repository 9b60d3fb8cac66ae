package com.example.ae2lightoptimizer.client;

import appeng.init.client.InitScreens;

import com.example.ae2lightoptimizer.menu.CraftingRipperMenu;
import com.example.ae2lightoptimizer.menu.LoopIntegratedCpuMenu;
import com.example.ae2lightoptimizer.menu.LoopTickerMenu;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client side of the loop blocks: their screens and the integrated CPU's formed-block model
 * loader, both package-private here.
 */
public final class LoopClient {
    private LoopClient() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(LoopClient::screens);
        modBus.addListener(LoopIntegratedCpuModel::register);
    }

    static void screens(RegisterMenuScreensEvent event) {
        InitScreens.register(event, LoopIntegratedCpuMenu.TYPE.get(), LoopIntegratedCpuScreen::new,
                "/screens/ae2lpt_loop_integrated_cpu.json");
        // The block and the part share one screen and style.
        InitScreens.register(event, LoopTickerMenu.TYPE.get(), LoopTickerScreen::new,
                "/screens/ae2lpt_loop_ticker.json");
        InitScreens.register(event, LoopTickerMenu.PART_TYPE.get(), LoopTickerScreen::new,
                "/screens/ae2lpt_loop_ticker.json");
        InitScreens.register(event, CraftingRipperMenu.TYPE.get(), CraftingRipperScreen::new,
                "/screens/ae2lpt_crafting_ripper.json");
    }
}
