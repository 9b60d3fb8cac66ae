// Stand-in for NeoForge's client start: posts the client registration events and joins the integrated world.
package net.neoforged.fml.loading;

import dev.emi.emi.runtime.EmiRuntime;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;

final class ClientHooks {
    private ClientHooks() {
    }

    static void postClientEvents(StandInHost host) {
        host.postModBus(new RegisterMenuScreensEvent());
        host.postModBus(new RegisterParticleProvidersEvent());
        host.postModBus(new RegisterSpriteSourceTypesEvent());
        host.postModBus(new ModelEvent.RegisterGeometryLoaders());
        // NeoForge fills the client's pack repository from the mods' pack finders, then client setup runs.
        PackRepository packs = Minecraft.getInstance().getResourcePackRepository();
        host.postModBus(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, packs::addPackFinder));
        packs.reload();
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        host.postModBus(setup);
        setup.runQueuedWork();
    }

    /** The client connects to the integrated server, then JEI and EMI load their plugins. */
    static void joinWorld(StandInHost host) {
        Minecraft.getInstance().connect(host.server(), host.player());
        JeiRuntime.start();
        EmiRuntime.start();
    }
}
