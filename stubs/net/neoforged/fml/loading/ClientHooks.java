// Stand-in for NeoForge's client start: posts the client registration events and joins the integrated world.
package net.neoforged.fml.loading;

import dev.emi.emi.runtime.EmiRuntime;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

final class ClientHooks {
    private ClientHooks() {
    }

    static void postClientEvents(StandInHost host) {
        host.postModBus(new RegisterMenuScreensEvent());
    }

    /** The client connects to the integrated server, then JEI and EMI load their plugins. */
    static void joinWorld(StandInHost host) {
        Minecraft.getInstance().connect(host.server(), host.player());
        JeiRuntime.start();
        EmiRuntime.start();
    }
}
