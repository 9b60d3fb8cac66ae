/*
 * Tests the loop integrated CPU. Cells put in through its menu set its item and fluid byte totals
 * and form or re-form its crafting cluster. Loop cells count their single-type capacity and
 * survive save and load, and a hub of loop CPUs is listed by AE2's crafting service and accepts a
 * job. Capacity sums saturate at Long.MAX_VALUE. Basic AE2 cells of fixed bytes and key type, plus
 * an omni cell under another mod's namespace, are registered once for the class.
 */
package com.example.ae2lightoptimizer.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKeyType;
import appeng.api.storage.cells.IBasicCellItem;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.menu.SlotSemantics;
import com.example.ae2lightoptimizer.hub.HubCube;
import com.example.ae2lightoptimizer.item.ModItems;
import com.example.ae2lightoptimizer.menu.LoopIntegratedCpuMenu;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoopIntegratedCpuTest {
    private static StandInHost host;
    private static int nextX = 3000;
    private static Item item4k;
    private static Item item16k;
    private static Item fluid64k;
    private static Item omniCell;

    /** An AE2 basic cell of one key type. */
    static final class BasicCell extends Item implements IBasicCellItem {
        private final AEKeyType type;
        private final int bytes;

        BasicCell(AEKeyType type, int bytes) {
            super(new Item.Properties().stacksTo(1));
            this.type = type;
            this.bytes = bytes;
        }

        @Override
        public AEKeyType getKeyType() {
            return type;
        }

        @Override
        public int getBytes(ItemStack cellItem) {
            return bytes;
        }
    }

    /** An unlimited quantum omni cell, read by reflection. */
    public static final class OmniCell extends Item {
        OmniCell() {
            super(new Item.Properties().stacksTo(1));
        }

        /**
         * A total of -1 is what the second-bank check expects to saturate both byte totals at
         * Long.MAX_VALUE.
         */
        public long getTotalBytes() {
            return -1L;
        }
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), item);
    }

    @BeforeAll
    static void boot() {
        host = StandInHost.get();
        item4k = register("ae2lpt_test:item_cell_4k", new BasicCell(AEKeyType.items(), 4096));
        item16k = register("ae2lpt_test:item_cell_16k", new BasicCell(AEKeyType.items(), 16384));
        fluid64k = register("ae2lpt_test:fluid_cell_64k", new BasicCell(AEKeyType.fluids(), 65536));
        // The namespace matters: the second-bank check relies on the omni cell being let in by its
        // own mod's handler.
        omniCell = register("ae2omnicells:quantum_omni_cell_test", new OmniCell());
    }

    private static LoopIntegratedCpuBlockEntity place() {
        var pos = new BlockPos(nextX += 10, 64, 0);
        host.place(pos, ModBlocks.LOOP_INTEGRATED_CPU.get().defaultBlockState());
        host.tick(1);
        return (LoopIntegratedCpuBlockEntity) host.level().getBlockEntity(pos);
    }

    private static LoopIntegratedCpuMenu open(LoopIntegratedCpuBlockEntity cpu) {
        host.player().setPos(cpu.getBlockPos().above());
        assertEquals(InteractionResult.SUCCESS, host.use(host.player(), cpu.getBlockPos()));
        return assertInstanceOf(LoopIntegratedCpuMenu.class, host.player().containerMenu);
    }

    /**
     * Respects the slot's placement filter and returns false instead of forcing the stack in; the
     * tests then expect set() to reach the CPU's cell inventory.
     */
    private static boolean put(Slot slot, Item item) {
        var stack = new ItemStack(item);
        if (!slot.mayPlace(stack)) {
            return false;
        }
        slot.set(stack);
        return true;
    }

    @Test
    void cellsPutInTheMenuGiveTheCpuItsBytes() {
        var cpu = place();
        var menu = open(cpu);
        List<Slot> first = menu.getSlots(SlotSemantics.STORAGE_CELL);
        // The first bank has ten cell slots.
        assertEquals(10, first.size());
        assertTrue(put(first.get(0), item4k));
        // A lone unit forms its CPU once a cell gives it bytes; a cell put in or taken out re-forms it.
        assertEquals(4096, cpu.getCluster().getAvailableStorage());
        assertTrue(put(first.get(1), item16k));
        // 4096 + 16384 = 20480; clearing the 4k slot next leaves 16384.
        assertEquals(20480, cpu.getCluster().getAvailableStorage());
        first.get(0).set(ItemStack.EMPTY);
        assertEquals(16384, cpu.getCluster().getAvailableStorage());
        // The fluid cell counts toward fluidBytes and leaves the item total at 16384, while stone
        // is refused by the slot filter.
        assertTrue(put(first.get(2), fluid64k));
        assertFalse(put(first.get(3), Items.STONE));
        assertEquals(16384, cpu.getStorageBytes());
        assertEquals(65536, cpu.fluidBytes());

        // An unlimited omni cell (its own mod's handler lets it in) in the second bank saturates both totals.
        Slot second = menu.slots.stream().filter(s -> menu.getSlotSemantic(s) != null
                && menu.getSlotSemantic(s).id().equals("AE2LPT_CPU_SECOND_BANK")).findFirst().orElseThrow();
        // set() bypasses mayPlace here, so the slot filter is not what lets the omni cell in.
        second.set(new ItemStack(omniCell));
        // Adding an unlimited cell to the existing 16384 must give exactly Long.MAX_VALUE rather
        // than a wrapped negative value.
        assertEquals(Long.MAX_VALUE, cpu.getStorageBytes());
        assertEquals(Long.MAX_VALUE, cpu.fluidBytes());

        // Sneaking on an unpowered unit still opens the cell menu; the status action does nothing.
        host.player().setShiftKeyDown(true);
        try {
            assertInstanceOf(LoopIntegratedCpuMenu.class, open(cpu));
        } finally {
            host.player().setShiftKeyDown(false);
        }
        ((LoopIntegratedCpuMenu) host.player().containerMenu).openCpuStatus();
        assertInstanceOf(LoopIntegratedCpuMenu.class, host.player().containerMenu);

        List<ItemStack> drops = new ArrayList<>();
        cpu.addAdditionalDrops(host.level(), cpu.getBlockPos(), drops);
        // The 16k item cell, the 64k fluid cell and the omni cell remain, so three drops are
        // expected.
        assertEquals(3, drops.size());
        // With every cell out the unit holds no bytes and its CPU is gone.
        cpu.cells().clear();
        assertFalse(cpu.isFormed());
    }

    @Test
    void loopCellsCountTheirSingleTypeCapacityAndLoadRecomputes() {
        var cpu = place();
        // setItemDirect puts the cell in without going through a menu slot.
        cpu.cells().setItemDirect(0, new ItemStack(ModItems.INFINITE_LOOP_STORAGE_CELL.get()));
        assertEquals(Long.MAX_VALUE, cpu.getStorageBytes());
        // The CPU is saved, cleared to 0 bytes, then loaded; fluidBytes returning to
        // Long.MAX_VALUE shows that loading recomputes the byte totals.
        var tag = cpu.saveWithoutMetadata(host.level().registryAccess());
        cpu.clearContent();
        assertEquals(0, cpu.getStorageBytes());
        cpu.loadTag(tag, host.level().registryAccess());
        assertEquals(Long.MAX_VALUE, cpu.fluidBytes());
    }

    @Test
    void aHubOfLoopCpusIsListedByAe2AndTakesAJob() {
        var loop = ModBlocks.LOOP_INTEGRATED_CPU.get().defaultBlockState();
        // A 4-wide hub with loop CPUs at interior offsets (1,1,1) and (2,2,2) and a controller at
        // (1,2,1); adding (1,1,1) to the returned origin gives the first loop CPU.
        BlockPos inside = HubCube.place(host, 4, Map.of(new BlockPos(1, 1, 1), loop, new BlockPos(2, 2, 2), loop,
                new BlockPos(1, 2, 1), AEBlocks.CONTROLLER.block().defaultBlockState())::get).offset(1, 1, 1);
        for (BlockPos pos : List.of(inside, inside.offset(1, 1, 1))) {
            var menu = open((LoopIntegratedCpuBlockEntity) host.level().getBlockEntity(pos));
            assertTrue(put(menu.getSlots(SlotSemantics.STORAGE_CELL).get(0), item4k));
        }
        // Power is injected only after forty ticks, and two more ticks pass before the crafting
        // service is read.
        host.tick(40);
        var core = (CraftingBlockEntity) host.level().getBlockEntity(inside);
        var grid = core.getGridNode().getGrid();
        grid.getEnergyService().injectPower(1000, Actionable.MODULATE);
        host.tick(2);

        // AE2 builds its list from machines of exactly CraftingBlockEntity; the hub adds its loop CPU core.
        var cpu = core.getCluster();
        assertEquals(Set.of(cpu), grid.getCraftingService().getCpus());
        // Two loop CPUs with one 4k cell each give 4096 × 2 = 8192.
        assertEquals(8192, cpu.getAvailableStorage());

        // The idle hub CPU follows a loop CPU's cells within a few ticks, and AE2 lists the rebuilt one.
        var cells = ((LoopIntegratedCpuBlockEntity) host.level().getBlockEntity(inside.offset(1, 1, 1))).cells();
        cells.setItemDirect(1, new ItemStack(item16k));
        host.tick(3);
        // 8192 + 16384 = 24576 once the 16k cell is added.
        assertEquals(24576, core.getCluster().getAvailableStorage());
        // Only the rebuilt cluster is listed, so the replaced one must have left the crafting
        // service.
        assertEquals(Set.of(core.getCluster()), grid.getCraftingService().getCpus());
        cells.setItemDirect(1, ItemStack.EMPTY);
        host.tick(3);
        cpu = core.getCluster();
        assertEquals(8192, cpu.getAvailableStorage());
        // A plan needing 4096 bytes fits in the 8192 available, so submitting it with no requester
        // succeeds and the CPU becomes busy.
        assertTrue(grid.getCraftingService().submitJob(() -> 4096, null));
        assertTrue(cpu.isBusy());
    }

    @Test
    void capacitySaturatesInsteadOfWrapping() {
        // Long.MAX_VALUE − 5 plus 10 must clamp to Long.MAX_VALUE instead of wrapping negative,
        // while 5 + 10 adds normally to 15.
        assertEquals(Long.MAX_VALUE, LoopIntegratedCpuBlockEntity.addCapacity(Long.MAX_VALUE - 5, 10));
        assertEquals(15, LoopIntegratedCpuBlockEntity.addCapacity(5, 10));
    }
}
