package com.example.ae2lightoptimizer.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.networking.GridHelper;
import appeng.client.gui.me.patternaccess.PatternAccessTermScreen;
import appeng.client.gui.style.StyleManager;
import appeng.core.definitions.AEItems;
import appeng.menu.SlotSemantics;
import appeng.menu.implementations.PatternAccessTermMenu;
import com.example.ae2lightoptimizer.client.CraftingRipperScreen;
import com.example.ae2lightoptimizer.menu.CraftingRipperMenu;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CraftingRipperTest {
    private static StandInHost host;
    /**
     * Only ever increased, so each placement lands ten blocks further east and no test reuses an
     * earlier test's positions.
     */
    private static int nextX = 4000;

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
    }

    /** Two rippers side by side on one grid, the second holding {@code patterns} patterns. */
    private static CraftingRipperBlockEntity[] place(boolean powered, int patterns) {
        var pos = new BlockPos(nextX += 10, 64, 0);
        host.place(pos, ModBlocks.CRAFTING_RIPPER.get().defaultBlockState());
        host.place(pos.east(), ModBlocks.CRAFTING_RIPPER.get().defaultBlockState());
        // One tick passes after placing, before the block entities are looked up and used.
        host.tick(1);
        var ripper = (CraftingRipperBlockEntity) host.level().getBlockEntity(pos);
        var source = (CraftingRipperBlockEntity) host.level().getBlockEntity(pos.east());
        if (powered) {
            // Only the first ripper joins the powered test grid; the import test expects the
            // source's patterns to reach that network through its neighbour.
            new LoopTestGrid(host.level(), 1.0E6).join(ripper.getMainNode().getNode());
        }
        for (int slot = 0; slot < patterns; slot++) {
            source.getTerminalPatternInventory().insertItem(slot, AEItems.CRAFTING_PATTERN.stack(), false);
        }
        return new CraftingRipperBlockEntity[] {ripper, source};
    }

    private static int held(CraftingRipperBlockEntity ripper) {
        // Counts occupied slots rather than item totals, through the ripper's own inventory type.
        return ((RipperPatternInventory) ripper.getTerminalPatternInventory()).nonEmptyStacks().size();
    }

    private static CraftingRipperMenu open(CraftingRipperBlockEntity ripper) {
        host.player().setPos(ripper.getBlockPos().above());
        assertEquals(InteractionResult.SUCCESS, host.use(host.player(), ripper.getBlockPos()));
        return assertInstanceOf(CraftingRipperMenu.class, host.player().containerMenu);
    }

    @Test
    void importRipsTheNetworksPatternsAndTheScreenScrollsThroughThem() {
        var pair = place(true, 40);
        var menu = open(pair[0]);
        host.tick(1);
        // Creates the client screen for this menu, so import and scrolling run with
        // CraftingRipperScreen open.
        MenuScreens.create(CraftingRipperMenu.TYPE.get(), Minecraft.getInstance(), menu.containerId, Component.empty());
        assertInstanceOf(CraftingRipperScreen.class, Minecraft.getInstance().screen);
        assertTrue(menu.networkAvailable);
        menu.importPatterns();
        host.tick(1);
        assertFalse(menu.importingPatterns);
        assertEquals(40, menu.importedPatterns);
        assertEquals(40, held(pair[0]));
        assertEquals(0, held(pair[1]));
        // Slots 0..39 used: three segments of four rows are laid out.
        assertEquals(12, menu.patternRows);

        // With nine slots per row, row 4 starts at slot 36, so visible index 3 is slot 39, the
        // last of the 40 patterns, and index 4 is the empty slot 40.
        menu.requestPatternRow(4);
        assertFalse(menu.isScrollPending());
        var visible = menu.getSlots(SlotSemantics.ENCODED_PATTERN);
        assertEquals(36, visible.size());
        assertTrue(visible.get(3).getItem().is(AEItems.CRAFTING_PATTERN.asItem()));
        assertTrue(visible.get(4).getItem().isEmpty());
    }

    @Test
    void offlineRipperImportsNothing() {
        var pair = place(false, 3);
        var menu = open(pair[0]);
        host.tick(1);
        // Without the test grid's power the menu sees no network, so the import that follows
        // leaves all three patterns in the source.
        assertFalse(menu.networkAvailable);
        menu.importPatterns();
        host.tick(1);
        assertEquals(0, menu.importedPatterns);
        assertEquals(3, held(pair[1]));
    }

    @Test
    void patternAccessTerminalGetsWholeRippersInChunksOf128() {
        // The source holds 300 patterns and the ripper gets 20 more below, so the terminal should
        // see one inventory arrive as 128 + 128 + 44 and the other as a single 20.
        var pair = place(true, 300);
        for (int slot = 0; slot < 20; slot++) {
            pair[0].getTerminalPatternInventory().insertItem(slot, AEItems.CRAFTING_PATTERN.stack(), false);
        }
        // A bare managed node outside the world acts as the terminal's host, giving
        // PatternAccessTermMenu a grid to read through the ripper's connection.
        var terminal = GridHelper.createManagedNode(new Object(), (owner, node) -> {
        }).setInWorldNode(false);
        terminal.create(host.level(), null);
        GridHelper.createConnection(terminal.getNode(), pair[0].getMainNode().getNode());
        var menu = new PatternAccessTermMenu(PatternAccessTermMenu.TYPE, 1, host.player().getInventory(), terminal::getNode);
        // Slot counts of the updates each inventory's screen record receives, in order; its size and filled slots.
        Map<Long, List<Integer>> chunks = new HashMap<>();
        Map<Long, Integer> sizes = new HashMap<>();
        Map<Long, Set<Integer>> filled = new HashMap<>();
        // The anonymous screen records each full and incremental update by inventory id and then
        // passes it on unchanged.
        Minecraft.getInstance().setScreen(new PatternAccessTermScreen<>(menu, host.player().getInventory(), Component.empty(),
                StyleManager.loadStyleDoc("/screens/terminals/pattern_access_terminal.json")) {
            @Override
            public void postFullUpdate(long id, long sortBy, PatternContainerGroup group, int size,
                    Int2ObjectMap<ItemStack> slots) {
                chunks.computeIfAbsent(id, key -> new ArrayList<>()).add(slots.size());
                sizes.put(id, size);
                filled.put(id, new HashSet<>(slots.keySet()));
                super.postFullUpdate(id, sortBy, group, size, slots);
            }

            @Override
            public void postIncrementalUpdate(long id, Int2ObjectMap<ItemStack> slots) {
                chunks.get(id).add(slots.size());
                slots.forEach((slot, stack) -> filled.get(id).add(slot));
                super.postIncrementalUpdate(id, slots);
            }
        });
        // The server ticks the player's open menu, which sends the terminal its first, full update.
        host.player().containerMenu = menu;
        host.tick(1);
        // Compared as a set because the test does not fix the order in which the two inventories
        // are listed.
        assertEquals(Set.of(List.of(128, 128, 44), List.of(20)), Set.copyOf(chunks.values()));

        // 150 patterns past its last row grow the ripper's inventory: the terminal sends it again at its new size.
        var grown = pair[1].getTerminalPatternInventory();
        // Slot 5000 lies past the source's last row, so inserting there grows the inventory; its
        // 300 earlier patterns plus 150 new ones make 450 filled slots.
        for (int slot = 5000; slot < 5150; slot++) {
            grown.insertItem(slot, AEItems.CRAFTING_PATTERN.stack(), false);
        }
        host.tick(3);
        host.player().closeContainer();
        // Some inventory record must report the grown size with all 450 slots filled, whatever id
        // the terminal gave the regrown inventory.
        assertTrue(sizes.keySet().stream().anyMatch(id -> sizes.get(id) == grown.size() && filled.get(id).size() == 450));
    }
}
