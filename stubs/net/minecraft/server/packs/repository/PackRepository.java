// Stand-in for Minecraft's PackRepository (with NeoForge's addPackFinder): the packs its finders offer and the selected ones, bottom to top.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.server.packs.PackResources;

public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public PackRepository(RepositorySource... sources) {
        this.sources.addAll(List.of(sources));
    }

    public synchronized void addPackFinder(RepositorySource source) {
        sources.add(source);
    }

    /** Asks every finder again; packs still offered stay selected and required packs are added. */
    public void reload() {
        List<String> keep = getSelectedIds().stream().toList();
        // Finder order is kept here, where Minecraft sorts offered packs by id, so required packs
        // may be inserted in another order.
        Map<String, Pack> found = new LinkedHashMap<>();
        for (RepositorySource source : sources) {
            source.loadPacks(pack -> found.put(pack.getId(), pack));
        }
        available = found;
        selected = rebuildSelected(keep);
    }

    public void setSelected(Collection<String> ids) {
        selected = rebuildSelected(ids);
    }

    private List<Pack> rebuildSelected(Collection<String> ids) {
        List<Pack> list = new ArrayList<>();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !list.contains(pack)) {
                list.add(pack);
            }
        }
        for (Pack pack : available.values()) {
            if (pack.isRequired() && !list.contains(pack)) {
                pack.getDefaultPosition().insert(list, pack, Pack::selectionConfig);
            }
        }
        return List.copyOf(list);
    }

    public Pack getPack(String id) {
        return available.get(id);
    }

    public Collection<Pack> getSelectedPacks() {
        return selected;
    }

    public Set<String> getSelectedIds() {
        Set<String> ids = new LinkedHashSet<>();
        selected.forEach(pack -> ids.add(pack.getId()));
        return ids;
    }

    public List<PackResources> openAllSelected() {
        return selected.stream().map(Pack::open).toList();
    }
}
