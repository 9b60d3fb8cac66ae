// Stand-in for AE2's Upgrades: which cards fit which machines, and how many of each.
package appeng.api.upgrades;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Upgrades {
    /** card -> machine -> max installable. */
    private static final Map<Item, Map<Item, Integer>> LIMITS = new LinkedHashMap<>();

    private Upgrades() {
    }

    public static synchronized void add(ItemLike card, ItemLike upgradableObject, int maxSupported) {
        LIMITS.computeIfAbsent(card.asItem(), c -> new LinkedHashMap<>()).put(upgradableObject.asItem(), maxSupported);
    }

    public static synchronized int getMaxInstallable(ItemLike card, ItemLike upgradableObject) {
        return LIMITS.getOrDefault(card.asItem(), Map.of()).getOrDefault(upgradableObject.asItem(), 0);
    }

    public static synchronized boolean isUpgradeCardItem(ItemLike card) {
        return LIMITS.containsKey(card.asItem());
    }

    /** "Compatible upgrades:" followed by each card that fits the machine with its maximum. */
    public static synchronized List<Component> getTooltipLinesForMachine(ItemLike machine) {
        List<Component> lines = new ArrayList<>();
        LIMITS.forEach((card, machines) -> {
            Integer max = machines.get(machine.asItem());
            if (max != null) {
                lines.add(Component.translatable("gui.ae2.CompatibleUpgrade", new ItemStack(card).getHoverName(), max));
            }
        });
        if (!lines.isEmpty()) {
            lines.add(0, Component.translatable("gui.ae2.CompatibleUpgrades"));
        }
        return lines;
    }
}
