/*
 * Drives a WorldSimulatorBlockEntity in a shared test level through its whole life. The tests
 * cover batch crafting with AE2's fluix transform, upgrade cards, redstone control, pushing output
 * to neighbours, sided item and fluid access, the menu's bulk slots, buckets, tank clearing,
 * client sync, saving, loading of old keys and breaking. Each test places a fresh machine with
 * place(), fills it through insertInput, fluidPort or the internal inventory, then ticks the host
 * or clicks buttons of a menu from open(). Input slots are 0 to 8 and slot 9 is an output; tank 0
 * takes input fluid and tank 1 holds output fluid.
 */
package com.example.ae2lightoptimizer.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.core.definitions.AEItems;
import appeng.menu.slot.AppEngSlot;
import appeng.recipes.transform.TransformCircumstance;
import appeng.recipes.transform.TransformRecipe;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.client.ClientMenuCopy;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorldSimulatorTest {
    /**
     * Shared by all tests, so blocks, drops and machines from earlier tests stay in the level.
     */
    private static StandInHost host;
    /**
     * Moves each new machine ten blocks further along x so that machines never touch.
     */
    private static int nextX;

    @BeforeAll
    static void boot() {
        // Only the fluix transform is registered, so it is the only recipe the machines can find.
        host = StandInHost.get();
        // AE2's fluix recipe: charged certus, redstone and quartz thrown into water give 2 fluix.
        host.recipes(List.of(new RecipeHolder<>(ResourceLocation.parse("ae2:transform/fluix_crystals"),
                new TransformRecipe(List.of(Ingredient.of(AEItems.CERTUS_QUARTZ_CRYSTAL_CHARGED), Ingredient.of(Items.REDSTONE),
                        Ingredient.of(Items.QUARTZ)), AEItems.FLUIX_CRYSTAL.stack(2),
                        TransformCircumstance.fluid(TagKey.create(Registries.FLUID, ResourceLocation.parse("minecraft:water")))))));
    }

    /** A new simulator in its own spot, facing north, with the player next to it. */
    private static WorldSimulatorBlockEntity place() {
        // The += runs first, so the first machine sits at x 10 and each later one 10 further on.
        var pos = new BlockPos(nextX += 10, 64, 0);
        host.place(pos, ModBlocks.WORLD_SIMULATOR.get().defaultBlockState());
        // The player stands right on top of the machine that open() then uses.
        host.player().setPos(pos.above());
        return (WorldSimulatorBlockEntity) host.level().getBlockEntity(pos);
    }

    private static WorldSimulatorMenu open(WorldSimulatorBlockEntity machine) {
        // Using the block must succeed and leave a WorldSimulatorMenu open; the returned menu is
        // the object that later clicks go through.
        assertEquals(InteractionResult.SUCCESS, host.use(host.player(), machine.getBlockPos()));
        return assertInstanceOf(WorldSimulatorMenu.class, host.player().containerMenu);
    }

    /**
     * Four of each ingredient in slots 0 to 2 and 8000 mB of water through the fluid port, enough
     * for four batches.
     */
    private static void stockFluix(WorldSimulatorBlockEntity machine) {
        machine.insertInput(0, AEItems.CERTUS_QUARTZ_CRYSTAL_CHARGED.stack(4), false);
        machine.insertInput(1, new ItemStack(Items.REDSTONE, 4), false);
        machine.insertInput(2, new ItemStack(Items.QUARTZ, 4), false);
        machine.fluidPort().fill(new FluidStack(Fluids.WATER, 8000), FluidAction.EXECUTE);
    }

    @Test
    void fluixRecipeRunsFourBatchesInOneCycle() {
        var machine = place();
        stockFluix(machine);
        // After 19 ticks the block shows ACTIVE but no input is taken yet; the whole cycle runs on
        // tick 20.
        host.tick(19);
        assertTrue(machine.getBlockState().getValue(WorldSimulatorBlock.ACTIVE));
        assertEquals(4, machine.getInternalInventory().getStackInSlot(0).getCount());
        host.tick(1);
        for (int slot = 0; slot < 3; slot++) {
            assertTrue(machine.getInternalInventory().getStackInSlot(slot).isEmpty());
        }
        assertTrue(AEItems.FLUIX_CRYSTAL.is(machine.getInternalInventory().getStackInSlot(9)));
        // 4 batches × 2 fluix = 8 in output slot 9. The tanks move 1000 mB per batch: 4000 stay in
        // tank 0 and 4000 land in tank 1.
        assertEquals(8, machine.getInternalInventory().getStackInSlot(9).getCount());
        assertEquals(4000, machine.tankContents(0).amount());
        assertEquals(4000, machine.tankContents(1).amount());
    }

    @Test
    void upgradeCardsSpeedUpAndEnlarge() {
        var machine = place();
        var upgrades = machine.upgrades();
        for (int slot = 0; slot < 2; slot++) {
            // Capacity cards go in slots 0 and 1, and the speed card goes in slot 2.
            assertTrue(upgrades.insertItem(slot, AEItems.CAPACITY_CARD.stack(), false).isEmpty());
        }
        upgrades.insertItem(2, AEItems.SPEED_CARD.stack(), false);
        // Two capacity cards give 32000 mB tanks, where one card gives 16000 and none gives 8000
        // in these tests. The speed card gives a 10-tick cycle. An input slot then holds 256, so
        // 312 - 256 = 56 come back.
        assertEquals(32000, machine.tankCapacity());
        assertEquals(10, machine.cycleTicks());
        assertEquals(56, machine.insertInput(0, new ItemStack(Items.STONE, 312), false).getCount());
        assertFalse(upgrades.isItemValid(3, new ItemStack(Items.DIAMOND)));
    }

    @Test
    void redstoneModeOneWaitsForASignal() {
        var machine = place();
        var menu = open(machine);
        // One press of CYCLE_REDSTONE sets mode one, where the machine runs only with a signal.
        assertTrue(menu.clickMenuButton(host.player(), WorldSimulatorMenu.CYCLE_REDSTONE));
        stockFluix(machine);
        host.tick(40);
        assertTrue(machine.getInternalInventory().getStackInSlot(9).isEmpty());
        assertFalse(machine.getBlockState().getValue(WorldSimulatorBlock.ACTIVE));
        // A redstone block under the machine powers it, and flag 3 updates neighbours and clients.
        // 20 ticks then make the usual 8 fluix.
        host.level().setBlock(machine.getBlockPos().below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        host.tick(20);
        assertEquals(8, machine.getInternalInventory().getStackInSlot(9).getCount());
    }

    @Test
    void activeOutputPushesThroughEnabledFacesOnly() {
        var machine = place();
        var front = machine.getBlockPos().relative(Direction.NORTH);
        // A second simulator in front of the first acts as the receiving inventory.
        host.place(front, ModBlocks.WORLD_SIMULATOR.get().defaultBlockState());
        var neighbour = (WorldSimulatorBlockEntity) host.level().getBlockEntity(front);
        // setItemDirect puts 100 diamonds into output slot 9, more than one stack.
        machine.getInternalInventory().setItemDirect(9, new ItemStack(Items.DIAMOND, 100));
        var menu = open(machine);
        // Active output starts off, as bulkCountsAndSettingsSurviveSaving also shows, so this
        // toggle turns it on.
        menu.clickMenuButton(host.player(), WorldSimulatorMenu.TOGGLE_ACTIVE_OUTPUT);
        host.tick(5);
        // Within 5 ticks one stack of 64 moves into the neighbour's input slot 0, leaving 36
        // behind.
        assertEquals(64, neighbour.getInternalInventory().getStackInSlot(0).getCount());
        assertEquals(36, machine.getInternalInventory().getStackInSlot(9).getCount());
        // FRONT is unrotated NORTH: button 2 turns the front face off.
        menu.clickMenuButton(host.player(), Direction.NORTH.ordinal());
        // With the front face off, 10 more ticks move nothing.
        host.tick(10);
        assertEquals(36, machine.getInternalInventory().getStackInSlot(9).getCount());
    }

    @Test
    void sidedCapabilitiesInsertInputsAndExtractOutputs() {
        var machine = place();
        var pos = machine.getBlockPos();
        // From the top side, input slots take items but give none, and output slot 9 gives items
        // but takes none.
        var items = host.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        assertTrue(items.insertItem(0, new ItemStack(Items.STONE, 10), false).isEmpty());
        // insertItem returns what it refused, here all 3.
        assertEquals(3, items.insertItem(9, new ItemStack(Items.STONE, 3), false).getCount());
        assertTrue(items.extractItem(0, 5, false).isEmpty());
        machine.getInternalInventory().setItemDirect(9, new ItemStack(Items.DIAMOND, 7));
        assertEquals(7, items.extractItem(9, 64, false).getCount());
        // Asking with no side gives no item handler at all.
        assertNull(host.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null));
        // From below, fill goes into input tank 0, and drain reads the empty output tank, so it
        // gives nothing.
        var fluids = host.level().getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.DOWN);
        assertEquals(1000, fluids.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE));
        assertTrue(fluids.drain(1000, FluidAction.EXECUTE).isEmpty());
        assertEquals(1000, machine.tankContents(0).amount());
    }

    @Test
    void bulkSlotKeepsTheSurplusAboveOneStack() {
        var machine = place();
        // One capacity card lets input slot 0 hold all 100 stone, more than one stack.
        machine.upgrades().insertItem(0, AEItems.CAPACITY_CARD.stack(), false);
        assertTrue(machine.insertInput(0, new ItemStack(Items.STONE, 100), false).isEmpty());
        var menu = open(machine);
        var player = host.player();
        // The menu slot shows at most one stack of the bulk slot and takes only the same item.
        assertEquals(64, menu.getSlot(0).getItem().getCount());
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(Items.DIAMOND)));
        // Picking up takes the shown 64 and leaves 36. Putting 10 back adds to the real count,
        // giving 46.
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertEquals(64, menu.getCarried().getCount());
        assertEquals(36, machine.getInternalInventory().getStackInSlot(0).getCount());
        menu.setCarried(new ItemStack(Items.STONE, 10));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        assertEquals(46, machine.getInternalInventory().getStackInSlot(0).getCount());
        // The output slot takes nothing from the player.
        assertFalse(menu.getSlot(9).mayPlace(new ItemStack(Items.STONE)));
    }

    @Test
    void clientCopyReceivesSyncedFieldsAndRealCounts() {
        var machine = place();
        machine.upgrades().insertItem(0, AEItems.CAPACITY_CARD.stack(), false);
        machine.insertInput(0, new ItemStack(Items.STONE, 100), false);
        machine.fluidPort().fill(new FluidStack(Fluids.WATER, 3000), FluidAction.EXECUTE);
        // A second level with no server, holding a fresh block entity at the same position for the
        // client-side menu.
        var clientLevel = new Level(true) {
            @Override
            public MinecraftServer getServer() {
                return null;
            }
        };
        clientLevel.setBlockEntity(new WorldSimulatorBlockEntity(machine.getBlockPos(), machine.getBlockState()));
        var clientPlayer = new Player(clientLevel, "Client") { };
        // ClientMenuCopy.during runs the open and one tick for the server player and returns the
        // menu built for the client player from what was sent.
        WorldSimulatorMenu copy = ClientMenuCopy.during(host.player(), clientPlayer, () -> {
            open(machine);
            host.tick(1);
        });
        // The synced fields carry the 3000 mB of water and the 16000 mB capacity from one card.
        assertEquals(3000, copy.fluidInput.amount());
        assertEquals(16000, copy.tankCapacity);
        // The slot still shows 64, but the second tooltip line carries the real count, 100, as the
        // first argument of the item_count text.
        assertEquals(64, copy.getSlot(0).getItem().getCount());
        var tooltip = ((AppEngSlot) copy.getSlot(0)).getCustomTooltip(ItemStack.EMPTY);
        var count = (MutableComponent) tooltip.get(1);
        assertEquals("gui.ae2lpt.world_simulator.item_count", count.getKey());
        assertEquals(100, count.getArgs()[0]);
    }

    @Test
    void heldBucketsFillAndDrainTheTanks() {
        var machine = place();
        var menu = open(machine);
        // FILL_INPUT empties a held water bucket into tank 0 and hands back the empty bucket.
        menu.setCarried(new ItemStack(Items.WATER_BUCKET));
        assertTrue(menu.clickMenuButton(host.player(), WorldSimulatorMenu.FILL_INPUT));
        assertEquals(1000, machine.tankContents(0).amount());
        assertTrue(menu.getCarried().is(Items.BUCKET));
        // Nothing in the output tank yet: the empty bucket stays.
        assertFalse(menu.clickMenuButton(host.player(), WorldSimulatorMenu.DRAIN_OUTPUT));
        // Puts 1000 mB of lava into the output tank by loading a tag that holds only outputTank,
        // with the fluid under Fluid as tank() builds it.
        var data = new CompoundTag();
        data.put("outputTank", new FluidStack(Fluids.LAVA, 1000).save(null) instanceof CompoundTag fluid
                ? tank(fluid) : null);
        machine.loadWithComponents(data, null);
        // Draining fills the held bucket with lava, and the emptied tank then reads as null rather
        // than as an empty stack.
        assertTrue(menu.clickMenuButton(host.player(), WorldSimulatorMenu.DRAIN_OUTPUT));
        assertTrue(menu.getCarried().is(Items.LAVA_BUCKET));
        assertNull(machine.tankContents(1));
    }

    private static CompoundTag tank(CompoundTag fluid) {
        var tank = new CompoundTag();
        tank.put("Fluid", fluid);
        return tank;
    }

    @Test
    void twoQuickClearClicksVoidATank() {
        var machine = place();
        var menu = open(machine);
        machine.fluidPort().fill(new FluidStack(Fluids.WATER, 3000), FluidAction.EXECUTE);
        var player = host.player();
        assertTrue(menu.clickMenuButton(player, WorldSimulatorMenu.CLEAR_INPUT));
        // A first CLEAR_INPUT only arms the clear. CANCEL_CLEAR disarms it, so the next press only
        // arms again and the 3000 mB stay.
        menu.clickMenuButton(player, WorldSimulatorMenu.CANCEL_CLEAR);
        assertTrue(menu.clickMenuButton(player, WorldSimulatorMenu.CLEAR_INPUT));
        assertEquals(3000, machine.tankContents(0).amount());
        // A second press in a row empties tank 0.
        assertTrue(menu.clickMenuButton(player, WorldSimulatorMenu.CLEAR_INPUT));
        assertNull(machine.tankContents(0));
    }

    @Test
    void bulkCountsAndSettingsSurviveSaving() {
        var machine = place();
        machine.upgrades().insertItem(0, AEItems.CAPACITY_CARD.stack(), false);
        // 120 stone is more than one stack, so the saved tag must carry the bulk count.
        machine.insertInput(0, new ItemStack(Items.STONE, 120), false);
        machine.fluidPort().fill(new FluidStack(Fluids.WATER, 2000), FluidAction.EXECUTE);
        machine.toggleActiveOutput();
        var saved = machine.saveWithoutMetadata(null);
        var copy = new WorldSimulatorBlockEntity(machine.getBlockPos(), machine.getBlockState());
        // Loading into a new block entity restores the count, the fluid and the active output
        // setting, and the single card gives back the 16000 mB capacity.
        copy.loadWithComponents(saved, null);
        assertEquals(120, copy.getInternalInventory().getStackInSlot(0).getCount());
        assertEquals(2000, copy.tankContents(0).amount());
        assertEquals(16000, copy.tankCapacity());
        assertTrue(copy.activeOutput());
    }

    @Test
    void legacyKeysAreReadAndBadValuesDropped() {
        var machine = place();
        var data = new CompoundTag();
        // In the old keys, activeMode 3 turns active output on even though autoExport says false.
        // A redstoneMode of 7 falls back to 0, and exportFaces keeps only 0x0F of 0xFF0F.
        data.putInt("activeMode", 3);
        data.putBoolean("autoExport", false);
        data.putInt("redstoneMode", 7);
        data.putInt("exportFaces", 0xFF0F);
        machine.loadWithComponents(data, null);
        assertTrue(machine.activeOutput());
        assertEquals(0, machine.redstoneMode());
        assertEquals(0x0F, machine.exportFaces());
        // Without activeMode, autoExport true also leaves active output on.
        data.remove("activeMode");
        data.putBoolean("autoExport", true);
        machine.loadWithComponents(data, null);
        assertTrue(machine.activeOutput());
        // A bulk count above 16 stacks is not restored; the capped stack stays.
        var stone = new CompoundTag();
        stone.put("item0", new ItemStack(Items.STONE, 64).save(null));
        data.put("inv", stone);
        // 64 × 16 + 1 = 1025, one more than sixteen stacks.
        data.putIntArray("bulkCounts", new int[] {64 * 16 + 1});
        machine.loadWithComponents(data, null);
        assertEquals(64, machine.getInternalInventory().getStackInSlot(0).getCount());
    }

    @Test
    void legacyPendingPullAndFluidMoveInWithoutLosingFluid() {
        var machine = place();
        var data = new CompoundTag();
        // pendingPull and pendingFluid are older keys for items and fluid still waiting to enter
        // the machine.
        data.put("pendingPull", new ItemStack(Items.STONE, 10).save(null));
        var water = new CompoundTag();
        water.put("Fluid", new FluidStack(Fluids.WATER, 3000).save(null));
        data.put("pendingFluid", water);
        // 9000 mB saved with a capacity card; the card is gone, so the tank is over its 8000 mB.
        var full = new CompoundTag();
        full.put("Fluid", new FluidStack(Fluids.WATER, 9000).save(null));
        data.put("inputTank", full);
        // Five ticks move the pending stone into slot 0. The over-full 9000 mB tank stays as
        // saved, and the pending 3000 mB keep waiting.
        machine.loadWithComponents(data, null);
        host.tick(5);
        assertEquals(10, machine.getInternalInventory().getStackInSlot(0).getCount());
        assertEquals(9000, machine.tankContents(0).amount());
        // Once tank 0 is cleared, the waiting 3000 mB move in, so no fluid is lost.
        machine.clearTank(0);
        host.tick(5);
        assertEquals(3000, machine.tankContents(0).amount());
    }

    @Test
    void breakingDropsStacksCardsAndTheBlock() {
        var machine = place();
        machine.upgrades().insertItem(0, AEItems.CAPACITY_CARD.stack(), false);
        machine.upgrades().insertItem(1, AEItems.CAPACITY_CARD.stack(), false);
        machine.insertInput(0, new ItemStack(Items.STONE, 200), false);
        // The drop list is shared with earlier tests, so only entries added after before are
        // compared.
        var dropped = host.level().getDroppedItems();
        int before = dropped.size();
        host.level().destroyBlock(machine.getBlockPos(), true);
        var drops = dropped.subList(before, dropped.size()).stream()
                .map(stack -> stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())).toList();
        // The drops come as the block item, then the 200 stone split into 64 + 64 + 64 + 8, then
        // the two cards.
        assertEquals(List.of("1 ae2lpt:loop_world_simulator", "64 minecraft:stone", "64 minecraft:stone",
                "64 minecraft:stone", "8 minecraft:stone", "1 ae2:capacity_card", "1 ae2:capacity_card"), drops);
        // After clearContent the upgrades hold no capacity card.
        machine.clearContent();
        assertEquals(0, machine.upgrades().getInstalledUpgrades(AEItems.CAPACITY_CARD));
    }
}
