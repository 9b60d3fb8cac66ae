/*
 * Wires the world simulator into the mod loader and holds its server-side recipe filter settings.
 * register hooks mod-bus events: capabilities expose the block entity's item and fluid handlers,
 * common setup attaches the ticker and AE2 upgrade cards, and config loading or reloading bumps a
 * revision counter. permits checks a recipe ID or type against the deny, allow and automatic
 * settings. Package code can read configRevision and compare it with an earlier value to notice
 * that those settings changed.
 */
package com.example.ae2lightoptimizer.world;

import appeng.api.upgrades.Upgrades;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.core.definitions.AEItems;

import com.example.ae2lightoptimizer.block.ModBlockEntities;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.item.ModItems;

import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;

public final class WorldSimulatorContent {
    private static final ModConfigSpec SPEC;
    private static final ModConfigSpec.BooleanValue AUTO;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ALLOW;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> DENY;
    /**
     * Incremented on each load or reload of SPEC; volatile so a reader on another thread sees the
     * new count.
     */
    private static volatile long configRevision;

    static {
        var b = new ModConfigSpec.Builder();
        // When true, an empty allow list lets every recipe that is not denied pass permits; when
        // false, an empty allow list rejects everything.
        AUTO = b.comment("Import all supported world recipes when the allow list is empty.").define("automatic", true);
        // Each entry is checked by validPattern, so an entry of the wrong form is not accepted by
        // the config.
        ALLOW = b.comment("Exact recipe IDs or namespace wildcards, e.g. ae2:*.")
                .defineListAllowEmpty("allow", List.of(), WorldSimulatorContent::validPattern);
        DENY = b.comment("Exact recipe IDs or namespace wildcards. Deny overrides allow.")
                .defineListAllowEmpty("deny", List.of(), WorldSimulatorContent::validPattern);
        SPEC = b.build();
    }

    private WorldSimulatorContent() {
    }

    public static void register(IEventBus modBus, ModContainer container) {
        WorldSimulatorMenu.MENUS.register(modBus);
        modBus.addListener((RegisterCapabilitiesEvent e) -> {
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.WORLD_SIMULATOR.get(),
                    (b, side) -> b.getExposedItemHandler(side));
            e.registerBlockEntity(Capabilities.FluidHandler.BLOCK, ModBlockEntities.WORLD_SIMULATOR.get(),
                    (b, side) -> b.fluidPort(side));
        });
        // enqueueWork runs the body on the main thread rather than the parallel setup thread, and
        // only after the deferred block, block entity and item holders have been filled.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(() -> {
            BlockEntityType<WorldSimulatorBlockEntity> type = ModBlockEntities.WORLD_SIMULATOR.get();
            // The client ticker is null, so tick runs only on the server-side level.
            ModBlocks.WORLD_SIMULATOR.get().setBlockEntity(WorldSimulatorBlockEntity.class,
                    type, null, (lv, pos, st, be) -> WorldSimulatorBlockEntity.tick(lv, pos, st, be));
            // Each card type may be installed up to UPGRADE_SLOTS times.
            Upgrades.add(AEItems.SPEED_CARD, ModBlocks.WORLD_SIMULATOR.get(), WorldSimulatorBlockEntity.UPGRADE_SLOTS);
            Upgrades.add(AEItems.CAPACITY_CARD, ModBlocks.WORLD_SIMULATOR.get(), WorldSimulatorBlockEntity.UPGRADE_SLOTS);
            AEBaseBlockEntity.registerBlockEntityItem(type,
                    ModItems.WORLD_SIMULATOR.get());
        }));
        modBus.addListener((ModConfigEvent.Loading e) -> configChanged(e));
        modBus.addListener((ModConfigEvent.Reloading e) -> configChanged(e));
        // Registered on the game bus, not the mod bus; the event it reacts to is set by the
        // parameter type of invalidate.
        NeoForge.EVENT_BUS.addListener(WorldRecipeCatalog::invalidate);
        container.registerConfig(ModConfig.Type.SERVER, SPEC, "ae2lpt-world-simulator.toml");
    }

    private static void configChanged(ModConfigEvent e) {
        // The listener also fires for other configs of this mod, so only events for this SPEC
        // advance the revision.
        if (e.getConfig().getSpec() == SPEC) configRevision++;
    }

    static long configRevision() {
        return configRevision;
    }

    static boolean permits(String id, String type) {
        // Until the server config is loaded, no filtering applies and every recipe passes.
        if (!SPEC.isLoaded()) {
            return true;
        }
        // Deny is tested first, so an ID that also matches an allow pattern is still rejected.
        if (DENY.get().stream().anyMatch(p -> matches(p, id, type))) {
            return false;
        }
        // Example: automatic true with allow [] gives true for any undenied ID; automatic false
        // with allow [] falls through to an empty anyMatch and gives false.
        if (AUTO.get() && ALLOW.get().isEmpty()) {
            return true;
        }
        return ALLOW.get().stream().anyMatch(p -> matches(p, id, type));
    }

    private static boolean validPattern(Object value) {
        // The namespace takes lowercase letters, digits, '_', '.' or '-'; after the colon comes
        // either a path, which may also contain '/', or a lone '*'.
        return value instanceof String s && s.matches("[a-z0-9_.-]+:(?:[a-z0-9_./-]+|\\*)");
    }

    /**
     * Example: "ae2:*" keeps "ae2:" and matches id "ae2:inscriber" by prefix, but a wildcard is
     * never tested against the type; a pattern without ":*" matches when it equals the recipe ID
     * or the type string.
     */
    private static boolean matches(String p, String id, String type) {
        return p.endsWith(":*") ? id.startsWith(p.substring(0, p.length() - 1)) : p.equals(id) || p.equals(type);
    }
}
