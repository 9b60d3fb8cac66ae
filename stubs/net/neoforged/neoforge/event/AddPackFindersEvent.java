// Stand-in for NeoForge's AddPackFindersEvent: posted on the mod bus when a pack repository is made, so mods can offer packs.
package net.neoforged.neoforge.event;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.IModBusEvent;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType packType;
    private final Consumer<RepositorySource> sources;

    public AddPackFindersEvent(PackType packType, Consumer<RepositorySource> sources) {
        this.packType = packType;
        this.sources = sources;
    }

    public void addRepositorySource(RepositorySource source) {
        sources.accept(source);
    }

    public PackType getPackType() {
        return packType;
    }

    /**
     * Offers the folder packLocation.getPath() of mod packLocation.getNamespace() as the pack "mod/" + packLocation,
     * when this event is for packType. The mod's files are the class path folders here.
     */
    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packNameDisplay,
            PackSource packSource, boolean alwaysActive, Pack.Position packPosition) {
        if (this.packType != packType) {
            return;
        }
        if (!ModList.get().isLoaded(packLocation.getNamespace())) {
            throw new IllegalArgumentException("No mod " + packLocation.getNamespace() + " for pack " + packLocation);
        }
        List<Path> roots = folders(packLocation.getPath());
        PackLocationInfo info = new PackLocationInfo("mod/" + packLocation, packNameDisplay, packSource);
        Pack pack = Pack.readMetaAndCreate(info, location -> new PathPackResources(location.id(), roots), packType,
                new PackSelectionConfig(alwaysActive, packPosition, false));
        addRepositorySource(consumer -> {
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }

    private static List<Path> folders(String path) {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> found = AddPackFindersEvent.class.getClassLoader().getResources(path);
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                // Only folder entries of the class path are used, so a pack inside a jar is never
                // found; NeoForge instead reads the folder from the mod's own file, jar or not.
                if ("file".equals(url.getProtocol())) {
                    roots.add(Path.of(url.toURI()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }
}
