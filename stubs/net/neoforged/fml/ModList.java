// Stand-in for FML's ModList: the loaded mods. An optional mod counts as loaded when its stand-in classes are on the class path.
package net.neoforged.fml;

import java.util.Map;

public final class ModList {
    /** A class of each mod's stand-in, looked up as a resource so nothing is loaded early. */
    private static final Map<String, String> PROBES = Map.ofEntries(
            Map.entry("ae2", "appeng/core/definitions/AEItems.class"),
            Map.entry("ae2_split_cpu", "cn/furina/ae2split/split/SplitCpuManager.class"),
            Map.entry("ae2lt", "com/moakiee/ae2lt/config/AE2LTCommonConfig.class"),
            Map.entry("advanced_ae", "net/pedroksl/advanced_ae/AdvancedAE.class"),
            Map.entry("ae2cs", "io/github/lounode/ae2cs/common/item/CrystalSeedItem.class"),
            Map.entry("data_energistics", "com/fish_dan_/data_energistics/DataEnergistics.class"),
            Map.entry("molecularmanipulator", "com/atir/molecularmanipulator/MolecularManipulator.class"),
            Map.entry("useless_mod", "com/sorrowmist/useless/UselessMod.class"),
            Map.entry("jei", "mezz/jei/api/IModPlugin.class"),
            Map.entry("emi", "dev/emi/emi/api/EmiPlugin.class"));
    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        // Unlike NeoForge's list of loaded mods, these three ids always count as loaded, and any
        // id not in PROBES counts as absent.
        if ("ae2lpt".equals(modId) || "minecraft".equals(modId) || "neoforge".equals(modId)) {
            return true;
        }
        String probe = PROBES.get(modId);
        return probe != null && ModList.class.getClassLoader().getResource(probe) != null;
    }
}
