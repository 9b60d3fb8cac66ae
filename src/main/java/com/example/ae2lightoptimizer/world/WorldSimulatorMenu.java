/*
 * Server-synced screen model for one world simulator block entity: ten bulk item slots, the
 * upgrade slots and the player inventory. On the server, broadcastChanges copies the machine's
 * progress, face, redstone and tank state into the GuiSync fields, and per-slot DataSlots carry
 * real stack counts into displayCounts on the client. Button ids from clickMenuButton become
 * machine actions: face toggles, active output, redstone cycling, filling or draining the carried
 * fluid container, and a two-click tank clear. BulkSlot shows at most one normal stack of a slot
 * that may hold more, and keeps the overflow when the visible part is taken.
 */
package com.example.ae2lightoptimizer.world;

import appeng.api.orientation.RelativeSide;
import appeng.api.stacks.GenericStack;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.guisync.GuiSync;
import appeng.menu.implementations.MenuTypeBuilder;
import appeng.menu.interfaces.IProgressProvider;
import appeng.menu.slot.AppEngSlot;
import appeng.menu.slot.RestrictedInputSlot;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.items.wrapper.PlayerMainInvWrapper;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WorldSimulatorMenu extends AEBaseMenu implements IProgressProvider {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU,
            "ae2lpt");

    /**
     * The type is registered under ae2lpt:loop_world_simulator through MENUS, which register adds
     * to the mod bus; MenuTypeBuilder opens it for a WorldSimulatorBlockEntity host.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<WorldSimulatorMenu>> TYPE = MENUS.register(
            "loop_world_simulator",
            () -> MenuTypeBuilder.create(WorldSimulatorMenu::new, WorldSimulatorBlockEntity.class)
                    .buildUnregistered(ResourceLocation.fromNamespaceAndPath("ae2lpt",
                            "loop_world_simulator")));

    /**
     * Button ids 0 to 5 are the Direction ordinals used for face toggles, so these action ids
     * start above them.
     */
    public static final int TOGGLE_ACTIVE_OUTPUT = 6;
    public static final int FILL_INPUT = 7;
    public static final int DRAIN_OUTPUT = 8;
    public static final int CYCLE_REDSTONE = 9;
    public static final int CLEAR_INPUT = 11;
    public static final int CLEAR_OUTPUT = 12;
    public static final int CANCEL_CLEAR = 13;
    /**
     * Window for the second clear click: 300,000,000 ns is 0.3 seconds.
     */
    private static final long CLEAR_INTERVAL_NS = 300_000_000L;

    private final WorldSimulatorBlockEntity machine;
    /**
     * -1 means no tank is armed; 0 is the input tank and 1 the output tank.
     */
    private int armedTank = -1;
    private long clearStartedAt;

    @GuiSync(0)
    public int progress;
    @GuiSync(1)
    public int exportFaces;
    @GuiSync(2)
    public boolean activeOutput;
    @GuiSync(3)
    public GenericStack fluidInput;
    @GuiSync(4)
    public GenericStack fluidOutput;
    @GuiSync(5)
    public int redstoneMode;
    @GuiSync(6)
    public int tankCapacity = WorldSimulatorBlockEntity.TANK_CAPACITY;
    @GuiSync(7)
    public int cycleTicks = WorldSimulatorBlockEntity.CYCLE_TICKS;

    public WorldSimulatorMenu(MenuType<WorldSimulatorMenu> type, int id, Inventory playerInventory,
            WorldSimulatorBlockEntity machine) {
        super(type, id, playerInventory, machine);
        this.machine = machine;
        // One BulkSlot and one DataSlot per displayCounts entry; indexes below INPUT_SLOTS become
        // crafting-grid slots and the rest output slots, so client screens lay them out by that
        // semantic.
        for (var i = 0; i < displayCounts.length; i++) {
            var index = i;
            addSlot(new BulkSlot(index),
                    index < WorldSimulatorBlockEntity.INPUT_SLOTS ? SlotSemantics.MACHINE_CRAFTING_GRID : SlotSemantics.MACHINE_OUTPUT);
            // Syncs the full stack count, which may exceed the displayed stack size
            addDataSlot(new DataSlot() {
                @Override
                public int get() {
                    // The server reports the true count from the machine inventory; the client
                    // reports its last received value, so its own comparison sees no change.
                    return isServerSide() ? machine.getInternalInventory().getStackInSlot(index).getCount()
                            : displayCounts[index];
                }

                @Override
                public void set(int value) {
                    displayCounts[index] = value;
                }
            });
        }
        for (var i = 0; i < WorldSimulatorBlockEntity.UPGRADE_SLOTS; i++) {
            addSlot(
                    new RestrictedInputSlot(RestrictedInputSlot.PlacableItemType.UPGRADES, machine.upgrades(), i),
                    SlotSemantics.UPGRADE);
        }
        createPlayerInventorySlots(playerInventory);
    }

    /**
     * Maps a side relative to the block's facing to the world Direction, using the machine's
     * current orientation.
     */
    public Direction worldSide(RelativeSide side) {
        return machine.getOrientation().getSide(side);
    }

    public IUpgradeInventory upgrades() {
        return machine.upgrades();
    }

    @Override
    public int getCurrentProgress() {
        return progress;
    }

    @Override
    public int getMaxProgress() {
        // The progress bar fills as progress approaches cycleTicks, which is synced from the
        // machine rather than taken from the fixed constant.
        return cycleTicks;
    }

    @Override
    public void broadcastChanges() {
        // The fields must be refreshed before super.broadcastChanges, which compares them with the
        // last sent values and sends only what changed; the client skips this and only receives.
        if (isServerSide()) {
            progress = machine.progress();
            exportFaces = machine.exportFaces();
            activeOutput = machine.activeOutput();
            redstoneMode = machine.redstoneMode();
            tankCapacity = machine.tankCapacity();
            cycleTicks = machine.cycleTicks();
            fluidInput = machine.tankContents(0);
            fluidOutput = machine.tankContents(1);
        }
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Returning false on the client or for a player who can no longer use the menu means no
        // action is taken.
        if (!isServerSide() || !stillValid(player)) {
            return false;
        }
        // Clear clicks are handled before the disarm below, so a second clear click can still find
        // its tank armed.
        if (id == CLEAR_INPUT || id == CLEAR_OUTPUT) {
            return handleTankClear(id == CLEAR_INPUT ? 0 : 1);
        }
        // Any other button, including an unknown id, cancels a pending clear.
        armedTank = -1;
        if (id == CANCEL_CLEAR) {
            return true;
        }
        // Example: Direction.values() is DOWN, UP, NORTH, SOUTH, WEST, EAST, so id 2 toggles the
        // NORTH face.
        if (id >= 0 && id < Direction.values().length) {
            machine.toggleOutputFace(Direction.values()[id]);
            return true;
        }
        if (id == TOGGLE_ACTIVE_OUTPUT) {
            machine.toggleActiveOutput();
            return true;
        }
        if (id == CYCLE_REDSTONE) {
            machine.cycleRedstone();
            return true;
        }
        if (id == FILL_INPUT || id == DRAIN_OUTPUT) {
            return useContainer(player, id == FILL_INPUT);
        }
        return false;
    }

    // The first click arms the tank; a second click within CLEAR_INTERVAL_NS clears it
    private boolean handleTankClear(int tank) {
        // Holding an item or clicking an empty tank disarms and does nothing.
        if (!getCarried().isEmpty() || machine.tankContents(tank) == null) {
            armedTank = -1;
            return false;
        }
        var now = System.nanoTime();
        // Example: a click at time t arms tank 0; a click on tank 0 at t + 0.2 s clears it, at t +
        // 0.5 s arms it again instead; a click on tank 1 re-arms for tank 1.
        if (armedTank == tank && now - clearStartedAt <= CLEAR_INTERVAL_NS) {
            armedTank = -1;
            return machine.clearTank(tank);
        }
        armedTank = tank;
        clearStartedAt = now;
        return true;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Any slot click also cancels a pending tank clear.
        armedTank = -1;
        super.clicked(slotId, button, clickType, player);
    }

    // Slot over the machine inventory, whose stacks may hold more than the normal stack size
    private final class BulkSlot extends AppEngSlot {
        private final int index;

        BulkSlot(int index) {
            super(machine.getInternalInventory(), index);
            this.index = index;
        }

        @Override
        public ItemStack getItem() {
            var stack = super.getItem();
            // Example: 200 items with a max stack size of 64 show as a copy of 64, so vanilla slot
            // logic never handles more than one stack at a time.
            return stack.getCount() > stack.getMaxStackSize() ? stack.copyWithCount(stack.getMaxStackSize()) : stack;
        }

        @Override
        public void set(ItemStack stack) {
            var current = machine.getInternalInventory().getStackInSlot(index);
            // Items above the normal stack size are kept when the visible part is replaced
            var protectedCount = current.getCount()
                    - Math.min(current.getCount(), current.getMaxStackSize());
            if (WorldSimulatorMenu.this.isServerSide() && protectedCount > 0) {
                // A different item offered to an overfull slot is ignored, so the protected items
                // are never overwritten.
                if (stack.isEmpty() || ItemStack.isSameItemSameComponents(current, stack)) {
                    super.set(current.copyWithCount(protectedCount + stack.getCount()));
                }
            } else {
                super.set(stack);
            }
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            var current = machine.getInternalInventory().getStackInSlot(index);
            // Only input slots accept placement, and an overfull slot accepts only the same item
            // with the same components.
            return index < WorldSimulatorBlockEntity.INPUT_SLOTS
                    && super.mayPlace(stack)
                    && (current.getCount() <= current.getMaxStackSize()
                            || ItemStack.isSameItemSameComponents(current, stack));
        }

        public ItemStack safeInsert(ItemStack stack, int amount) {
            if (stack.isEmpty() || amount <= 0 || !mayPlace(stack)) {
                return stack;
            }
            // Example: a stack of 32 with amount 10 offers 10; if the machine rejects 4, the stack
            // shrinks by 6 to 26 and that same stack object is returned.
            var offered = Math.min(amount, stack.getCount());
            var rejected = machine.insertInput(index, stack.copyWithCount(offered), false);
            stack.shrink(offered - rejected.getCount());
            return stack;
        }

        @Override
        public List<Component> getCustomTooltip(ItemStack carried) {
            var stack = getItem();
            // Uses the synced count rather than getItem, which is capped, so the tooltip can show
            // the full amount.
            var count = displayCounts[index];
            return stack.isEmpty() || count <= stack.getMaxStackSize() ? super.getCustomTooltip(carried)
                    : List.of(stack.getHoverName(),
                            Component.translatable("gui.ae2lpt.world_simulator.item_count",
                                    count));
        }
    }

    /**
     * Filled in after super() and before the constructor body, so the slot loop can read its
     * length; on the client it holds the counts received through the DataSlots.
     */
    private final int[] displayCounts = new int[10];

    private boolean useContainer(Player player, boolean fillInput) {
        var carried = getCarried();
        if (carried.isEmpty()) {
            return false;
        }
        var inventory = new PlayerMainInvWrapper(player.getInventory());
        // FILL_INPUT empties the carried container into the machine's fluid port, and DRAIN_OUTPUT
        // fills it from the port; leftover containers go to the player's main inventory, with no
        // limit on the amount moved.
        var result = fillInput
                ? FluidUtil.tryEmptyContainerAndStow(carried, machine.fluidPort(), inventory,
                        Integer.MAX_VALUE, null, true)
                : FluidUtil.tryFillContainerAndStow(carried, machine.fluidPort(), inventory,
                        Integer.MAX_VALUE, null, true);
        if (result.isSuccess()) {
            // The carried stack is replaced only on success, so a failed transfer leaves the
            // player holding the original container.
            setCarried(result.getResult());
        }
        return result.isSuccess();
    }
}
