/*
 * Runs a machine block that turns items in nine input slots, plus fluid in an input tank, into a
 * product in one output slot and an output tank, using the first matching entry from
 * WorldRecipeCatalog. Each server tick checks the redstone mode, and every fifth game tick it
 * refills the inputs from the pending buffers and, if active output is on, pushes products to
 * neighbours. It then replans when the catalog list changes or the contents are marked dirty,
 * advances the work counter, and finishes a batch. Slots hold more than a vanilla stack, so saving
 * writes capped stacks plus a separate count array that loading reapplies.
 */
package com.example.ae2lightoptimizer.world;

import appeng.api.inventories.InternalInventory;
import appeng.api.orientation.RelativeSide;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.GenericStack;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.blockentity.AEBaseInvBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.util.inv.AppEngInternalInventory;
import appeng.util.inv.FilteredInternalInventory;
import appeng.util.inv.filter.IAEItemFilter;

import com.example.ae2lightoptimizer.block.ModBlockEntities;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;

public final class WorldSimulatorBlockEntity extends AEBaseInvBlockEntity {
    public static final int INPUT_SLOTS = 9;
    public static final int TANK_CAPACITY = 8_000;
    public static final int CYCLE_TICKS = 20;
    /**
     * One bit per Direction: with six directions this is 63, meaning every face exports.
     */
    private static final int ALL_FACES = (1 << Direction.values().length) - 1;

    private final BulkInventory items = new BulkInventory();
    private final EnumMap<Direction, IItemHandler> sidedItems = new EnumMap<>(Direction.class);
    private final EnumMap<Direction, IFluidHandler> sidedFluids = new EnumMap<>(Direction.class);
    private final FluidTank[] tanks = {newTank(), newTank()};
    private final IFluidHandler fluidPort = new FluidPort(null);
    public static final int UPGRADE_SLOTS = 4;
    /**
     * Indexed by the number of installed speed cards, so no cards gives 20 ticks per batch and
     * four cards give 1 tick.
     */
    private static final int[] CYCLE_LENGTH = {20, 10, 5, 3, 1};
    private final IUpgradeInventory upgrades = UpgradeInventories.forMachine(ModBlocks.WORLD_SIMULATOR.get(), UPGRADE_SLOTS, this::upgradesChanged);
    private int work;
    /**
     * Bit masks indexed by Direction ordinal; mayExport reads them through
     * RelativeSide.getUnrotatedSide, so the bits follow the machine's own sides, not world sides.
     */
    private int exportFaces = ALL_FACES;
    private boolean activeOutput;
    /**
     * 0 ignores redstone, 1 runs only with a neighbour signal, 2 runs only without one.
     */
    private int redstoneMode;
    /**
     * True only while export runs; the sided item and fluid handlers refuse all transfers
     * meanwhile, so neighbours reached during export cannot push into or pull from this machine in
     * the same pass.
     */
    private boolean moving;
    /**
     * Per target-face slot cursor, indexed by the neighbour's Direction ordinal, so each
     * neighbour's slots are filled round-robin across exports.
     */
    private final int[] pushCursor = new int[6];
    private int faceCursor;
    /**
     * Transfer allowance for a single export call, shared by all faces: 64 items and 1000 mB of
     * fluid.
     */
    private static final class Budget { int items = 64, fluid = 1_000; }
    /**
     * Items waiting to enter the input slots; restoreLegacyPull moves them in, and they are saved
     * and dropped with the block.
     */
    private ItemStack pendingPull = ItemStack.EMPTY;
    /**
     * Unbounded holding tank for fluid that restoreLegacyPull feeds into the input tank through
     * the unsided fluid port.
     */
    private final FluidTank pendingFluid = new FluidTank(Integer.MAX_VALUE);
    /**
     * Set by any content change so the next tick recomputes the plan; starts true so the first
     * tick plans.
     */
    private boolean dirty = true;
    /**
     * Compared by reference to the catalog's current list to detect a reload.
     */
    private List<WorldRecipeCatalog.Entry> catalog;
    private WorldRecipeCatalog.Plan plan;

    public WorldSimulatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WORLD_SIMULATOR.get(), pos, state);
    }

    @Override
    public InternalInventory getInternalInventory() {
        return items;
    }

    /**
     * Handlers are cached per side; each one allows inserting only into the nine input slots and
     * extracting only from the output slot.
     */
    @Override
    public IItemHandler getExposedItemHandler(Direction side) {
        if (side == null) {
            return null;
        }
        return sidedItems.computeIfAbsent(side, face -> new FilteredInternalInventory(items, new IAEItemFilter() {
            @Override
            public boolean allowInsert(InternalInventory inv, int slot, ItemStack stack) {
                return slot < INPUT_SLOTS && !moving;
            }

            @Override
            public boolean allowExtract(InternalInventory inv, int slot, int amount) {
                return slot == INPUT_SLOTS && !moving;
            }
        }).toItemHandler());
    }

    @Override
    public void onChangeInventory(AppEngInternalInventory inventory, int slot) {
        changed();
    }

    private void changed() {
        dirty = true;
        setChanged();
    }

    /**
     * Clamped because work can exceed a cycle that speed cards have just shortened.
     */
    public int progress() {
        return Math.min(work, cycleTicks());
    }

    public int cycleTicks() {
        return CYCLE_LENGTH[upgrades.getInstalledUpgrades(AEItems.SPEED_CARD)];
    }

    /**
     * Doubles per capacity card, e.g. two cards give 4, so tanks hold 32 000 mB.
     */
    public int capacityMultiplier() {
        return 1 << upgrades.getInstalledUpgrades(AEItems.CAPACITY_CARD);
    }

    public int tankCapacity() {
        return TANK_CAPACITY * capacityMultiplier();
    }

    /**
     * Goes through BulkInventory's insertItem, so the enlarged slot limits apply.
     */
    public ItemStack insertInput(int slot, ItemStack stack, boolean simulate) {
        return items.insertItem(slot, stack, simulate);
    }

    /**
     * Resizes both tanks to the new capacity and forces a replan, since batch sizes depend on
     * capacityMultiplier.
     */
    private void upgradesChanged() {
        for (FluidTank tank : tanks) {
            tank.setCapacity(tankCapacity());
        }
        changed();
    }

    public int exportFaces() {
        return exportFaces;
    }

    public boolean autoExport() {
        return activeOutput;
    }

    public IUpgradeInventory upgrades() {
        return upgrades;
    }

    public void toggleAutoExport() {
        toggleActiveOutput();
    }

    public void toggleExport(Direction direction) {
        toggleOutputFace(direction);
    }

    public int redstoneMode() {
        return redstoneMode;
    }

    /**
     * Falls back to 0 for any stored value outside 0 to size - 1.
     */
    private static int validMode(int mode, int size) {
        return mode >= 0 && mode < size ? mode : 0;
    }

    public boolean activeOutput() {
        return activeOutput;
    }

    public void cycleRedstone() {
        redstoneMode = (redstoneMode + 1) % 3;
        setChanged();
    }

    public void toggleActiveOutput() {
        activeOutput = !activeOutput;
        setChanged();
    }

    public void toggleOutputFace(Direction relative) {
        exportFaces ^= 1 << relative.ordinal();
        setChanged();
    }

    /**
     * Returns false for an out-of-range index or an already empty tank, so callers can tell
     * whether anything was discarded.
     */
    public boolean clearTank(int tank) {
        if (tank < 0 || tank >= tanks.length || getFluid(tank).isEmpty()) {
            return false;
        }
        setFluid(tank, FluidStack.EMPTY);
        return true;
    }

    /**
     * For mode 2 both sides are false without a signal, so the comparison yields true and the
     * machine runs.
     */
    private boolean enabled(ServerLevel level) {
        return redstoneMode == 0 || (redstoneMode == 1) == level.hasNeighborSignal(worldPosition);
    }

    public GenericStack tankContents(int tank) {
        var stack = getFluid(tank);
        return stack.isEmpty() ? null : new GenericStack(AEFluidKey.of(stack), stack.getAmount());
    }

    public static void tick(Level level, BlockPos pos, BlockState state, WorldSimulatorBlockEntity machine) {
        if (level instanceof ServerLevel server) {
            machine.tick(server);
        }
    }

    /**
     * Order per tick: redstone gate, periodic pull-in and export, replanning, progress, then
     * block-state sync.
     */
    private void tick(ServerLevel level) {
        // When disabled, the ACTIVE state is cleared but work and plan are kept, so progress
        // resumes when re-enabled.
        if (!enabled(level)) {
            if (getBlockState().getValue(WorldSimulatorBlock.ACTIVE)) {
                level.setBlock(worldPosition, getBlockState().setValue(WorldSimulatorBlock.ACTIVE, false), 3);
            }
            return;
        }
        if (level.getGameTime() % 5L == 0L) {
            restoreLegacyPull();
            if (activeOutput) {
                moving = true;
                try {
                    export(level);
                    // Rotates the first face tried, so each face takes a turn at the shared budget
                    // first.
                    faceCursor = (faceCursor + 1) % 6;
                } finally {
                    moving = false;
                }
            }
        }

        List<WorldRecipeCatalog.Entry> entries = WorldRecipeCatalog.entries(level.getServer());
        // Replans after a catalog reload or any content change; outputs written by export also set
        // dirty through setFluid or the inventory callback.
        if (catalog != entries || dirty) {
            WorldRecipeCatalog.Entry previous = plan == null ? null : plan.recipe();
            boolean reloaded = catalog != entries;
            catalog = entries;
            plan = findPlan(entries);
            dirty = false;
            // Progress survives a replan only when the same recipe entry is still chosen; a
            // reload, no plan or a different recipe restarts from zero.
            if (reloaded || plan == null || plan.recipe() != previous) {
                work = 0;
            }
        }
        // With no speed cards, 20 ticks of an unchanged plan finish one batch; dirty then forces a
        // fresh plan from the reduced inputs.
        if (plan != null && ++work >= cycleTicks()) {
            finish(plan);
            dirty = true;
            work = 0;
        }
        // Only writes the block when the flag differs, avoiding a block update every tick.
        if (getBlockState().getValue(WorldSimulatorBlock.ACTIVE) != (plan != null)) {
            level.setBlock(worldPosition, getBlockState().setValue(WorldSimulatorBlock.ACTIVE, plan != null), 3);
        }
    }

    /**
     * Returns null without consulting the catalog when all input slots are empty; otherwise the
     * first entry in catalog order that yields a plan wins.
     */
    private WorldRecipeCatalog.Plan findPlan(List<WorldRecipeCatalog.Entry> entries) {
        var inputs = new ItemStack[INPUT_SLOTS];
        boolean any = false;
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            inputs[slot] = items.getStackInSlot(slot);
            any |= !inputs[slot].isEmpty();
        }
        if (!any) {
            return null;
        }
        var output = items.getStackInSlot(INPUT_SLOTS);
        var fluidIn = getFluid(0);
        var fluidOut = getFluid(1);
        for (WorldRecipeCatalog.Entry entry : entries) {
            // The entry decides batching from inputs, the current output and both tanks, scaled by
            // capacityMultiplier.
            WorldRecipeCatalog.Plan candidate = entry.plan(inputs, output, fluidIn, fluidOut, capacityMultiplier());
            if (candidate != null) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Applies a plan: builds the product, consumes the inputs counted by the plan, writes the
     * output and moves fluid.
     */
    private void finish(WorldRecipeCatalog.Plan batch) {
        var recipe = batch.recipe();
        int count = batch.items().batches();
        var product = recipe.result().copy();
        if (!product.isEmpty()) {
            var prepare = recipe.prepareResult();
            if (prepare != null) {
                // If preparing the result throws, the method returns before any input is consumed,
                // so nothing is lost; the tick still resets work.
                try {
                    prepare.accept(product);
                } catch (RuntimeException ex) {
                    LogUtils.getLogger().error("Cannot produce world simulator result for {}", recipe.id(), ex);
                    return;
                }
            }
            // New output count is result count × batches plus what is already there, e.g. 2 × 3 +
            // 5 = 11.
            product.setCount(product.getCount() * count + items.getStackInSlot(INPUT_SLOTS).getCount());
        }
        // Plan-reported consumption per slot is subtracted with setItemDirect, bypassing insert
        // rules.
        for (int slot = 0; slot < INPUT_SLOTS; slot++) {
            int consumed = batch.items().consumed()[slot];
            if (consumed > 0) {
                var stack = items.getStackInSlot(slot);
                items.setItemDirect(slot, stack.copyWithCount(stack.getCount() - consumed));
            }
        }
        if (!product.isEmpty()) {
            items.setItemDirect(INPUT_SLOTS, product);
        }
        // Each batch moves one bucket (1000 mB): three batches take 3000 mB from the input tank
        // and add 3000 mB of the plan's fluid to the output tank.
        if (!batch.fluid().isEmpty()) {
            int amount = FluidType.BUCKET_VOLUME * count;
            var input = getFluid(0);
            setFluid(0, input.copyWithAmount(input.getAmount() - amount));
            setFluid(1, batch.fluid().copyWithAmount(getFluid(1).getAmount() + amount));
        }
        setChanged();
    }

    /**
     * Fills input slots in index order until the pending stack is gone; setChanged is called only
     * if some amount moved.
     */
    private void restoreLegacyPull() {
        if (!pendingPull.isEmpty()) {
            int before = pendingPull.getCount();
            for (int to = 0; to < INPUT_SLOTS && !pendingPull.isEmpty(); to++) {
                pendingPull = items.insertItem(to, pendingPull, false);
            }
            if (before != pendingPull.getCount()) {
                setChanged();
            }
        }
        if (!pendingFluid.isEmpty()) {
            // Uses the unsided port, which ignores the moving flag, and drains only what the input
            // tank accepted.
            int accepted = fluidPort.fill(pendingFluid.getFluid(), IFluidHandler.FluidAction.EXECUTE);
            if (accepted > 0) {
                pendingFluid.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                setChanged();
            }
        }
    }

    /**
     * Returns early when neither the output slot nor the output tank holds anything.
     */
    private void export(ServerLevel level) {
        if (items.getStackInSlot(INPUT_SLOTS).isEmpty() && getFluid(1).isEmpty()) {
            return;
        }
        var budget = new Budget();
        RelativeSide[] faces = RelativeSide.values();
        // Stops once both budgets are spent, so later faces in the rotation may get nothing this
        // call.
        for (int step = 0; step < faces.length && (budget.items > 0 || budget.fluid > 0); step++) {
            var relative = faces[(faceCursor + step) % faces.length];
            if (!mayExport(relative)) {
                continue;
            }
            var side = getOrientation().getSide(relative);
            var target = worldPosition.relative(side);
            // Skips neighbours in unloaded chunks, so a capability lookup never loads one.
            if (level.hasChunkAt(target)) {
                exportTo(level, target, side.getOpposite(), budget);
            }
        }
    }

    /**
     * Tests the bit of the relative side's unrotated Direction in exportFaces.
     */
    private boolean mayExport(RelativeSide side) {
        return (exportFaces & 1 << side.getUnrotatedSide().ordinal()) != 0;
    }

    /**
     * Pushes items, then fluid, into one neighbour, charging what it accepted to the shared
     * budget.
     */
    private void exportTo(ServerLevel level, BlockPos target, Direction targetSide, Budget budget) {
        var item = items.getStackInSlot(INPUT_SLOTS);
        if (budget.items > 0 && !item.isEmpty()) {
            var storage = level.getCapability(Capabilities.ItemHandler.BLOCK, target, targetSide);
            if (storage != null && storage.getSlots() > 0) {
                // Offer is capped by budget, stock and one vanilla stack: a budget of 64 with 200
                // items of stack size 64 offers 64.
                int offered = Math.min(Math.min(budget.items, item.getCount()), item.getMaxStackSize());
                int remaining = offered;
                int slots = storage.getSlots();
                int face = targetSide.ordinal();
                // floorMod keeps the stored cursor valid if the neighbour's slot count changed
                // since the last push.
                int start = Math.floorMod(pushCursor[face], slots);
                // Tries at most 32 slots per neighbour per call, starting where the previous push
                // stopped.
                for (int j = 0; j < Math.min(slots, 32) && remaining > 0; j++) {
                    int slot = (int)(((long)start + j) % slots);
                    pushCursor[face] = (slot + 1) % slots;
                    var leftover = storage.insertItem(slot, item.copyWithCount(remaining), false);
                    // Leftover is clamped to [0, remaining] so a handler reporting a larger
                    // leftover cannot make accepted negative.
                    remaining = Math.clamp(leftover.getCount(), 0, remaining);
                }
                int accepted = offered - remaining;
                if (accepted > 0) {
                    budget.items -= accepted;
                    items.setItemDirect(INPUT_SLOTS, item.copyWithCount(item.getCount() - accepted));
                }
            }
        }
        var fluid = getFluid(1);
        if (budget.fluid > 0 && !fluid.isEmpty()) {
            var storage = level.getCapability(Capabilities.FluidHandler.BLOCK, target, targetSide);
            if (storage != null) {
                int offered = Math.min(budget.fluid, fluid.getAmount());
                // Clamped to what was offered before it is charged against the budget and the
                // output tank.
                int accepted = Math.clamp(storage.fill(fluid.copyWithAmount(offered), IFluidHandler.FluidAction.EXECUTE), 0, offered);
                if (accepted > 0) {
                    budget.fluid -= accepted;
                    setFluid(1, fluid.copyWithAmount(fluid.getAmount() - accepted));
                }
            }
        }
    }

    /**
     * Drops contents when the block is removed: oversized slots, upgrades, pending buffers and
     * both tanks.
     */
    @Override
    public void addAdditionalDrops(Level level, BlockPos pos, List<ItemStack> drops) {
        for (var stack : items) {
            // Splits bulk slots into vanilla-size stacks: 150 of a 64-stack item yields 64, 64 and
            // 22.
            for (int remaining = stack.getCount(); remaining > 0; remaining -= stack.getMaxStackSize()) {
                drops.add(stack.copyWithCount(Math.min(stack.getMaxStackSize(), remaining)));
            }
        }
        upgrades.forEach(drops::add);
        if (!pendingPull.isEmpty()) {
            drops.add(pendingPull.copy());
        }
        if (!pendingFluid.isEmpty()) {
            AEFluidKey.of(pendingFluid.getFluid()).addDrops(pendingFluid.getFluidAmount(), drops, level, pos);
        }
        for (int tank = 0; tank < 2; tank++) {
            var contents = tankContents(tank);
            if (contents != null) {
                contents.what().addDrops(contents.amount(), drops, level, pos);
            }
        }
    }

    @Override
    public void clearContent() {
        super.clearContent();
        pendingPull = ItemStack.EMPTY;
        pendingFluid.setFluid(FluidStack.EMPTY);
        upgrades.clear();
        setFluid(0, FluidStack.EMPTY);
        setFluid(1, FluidStack.EMPTY);
    }

    public IFluidHandler fluidPort() {
        return fluidPort;
    }

    /**
     * Sided ports are cached per face and respect the moving flag; the unsided one does not.
     */
    public IFluidHandler fluidPort(Direction side) {
        return side == null ? null : sidedFluids.computeIfAbsent(side, face -> new FluidPort(face));
    }

    private FluidStack getFluid(int tank) {
        return tanks[tank].getFluid();
    }

    private void setFluid(int tank, FluidStack stack) {
        tanks[tank].setFluid(stack);
        changed();
    }

    private FluidTank newTank() {
        return new FluidTank(TANK_CAPACITY) {
            @Override
            protected void onContentsChanged() {
                changed();
            }
        };
    }

    /**
     * Reads tanks and pending buffers, then settings with older fallbacks, and finally restores
     * bulk counts.
     */
    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        pendingPull = ItemStack.parseOptional(registries, data.getCompound("pendingPull"));
        pendingFluid.readFromNBT(registries, data.getCompound("pendingFluid"));
        tanks[0].readFromNBT(registries, data.getCompound("inputTank"));
        tanks[1].readFromNBT(registries, data.getCompound("outputTank"));
        // Older saves without activeOutput use activeMode, where only modes 2 and 3 mean on, or
        // else the autoExport flag.
        if (data.contains("activeOutput")) {
            activeOutput = data.getBoolean("activeOutput");
        } else if (data.contains("activeMode")) {
            int mode = data.getInt("activeMode");
            activeOutput = mode == 2 || mode == 3;
        } else {
            activeOutput = data.getBoolean("autoExport");
        }
        redstoneMode = data.contains("redstoneMode") ? validMode(data.getInt("redstoneMode"), 3) : 0;
        upgrades.readFromNBT(data, "upgrades", registries);
        // Masking drops any bits beyond the six faces.
        exportFaces = data.contains("exportFaces") ? data.getInt("exportFaces") & ALL_FACES : ALL_FACES;
        List<Integer> counts = Arrays.stream(data.getIntArray("bulkCounts")).boxed().toList();
        // Counts are applied only to slots present in both the inventory and the array.
        for (int slot = 0; slot < Math.min(items.size(), counts.size()); slot++) {
            var stack = items.getStackInSlot(slot);
            int count = counts.get(slot);
            // Only raises a count, and never above sixteen vanilla stacks, which matches the
            // multiplier with four capacity cards.
            if (!stack.isEmpty() && count >= stack.getCount() && count <= stack.getMaxStackSize() * 16) {
                items.setItemDirect(slot, stack.copyWithCount(count));
            }
        }
        // Run after the upgrades are read so tank capacities match them; dirty forces a replan on
        // the next tick.
        upgradesChanged();
        dirty = true;
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        // Stacks are written capped at their vanilla size; the real counts go into "bulkCounts".
        items.saving = true;
        try {
            super.saveAdditional(data, registries);
        } finally {
            items.saving = false;
        }
        // Written after saving is cleared, so this array holds the real, uncapped counts.
        data.putIntArray("bulkCounts", IntStream.range(0, items.size()).map(slot -> items.getStackInSlot(slot).getCount()).toArray());
        data.put("inputTank", tanks[0].writeToNBT(registries, new CompoundTag()));
        data.put("outputTank", tanks[1].writeToNBT(registries, new CompoundTag()));
        if (!pendingPull.isEmpty()) {
            data.put("pendingPull", pendingPull.save(registries));
        }
        data.put("pendingFluid", pendingFluid.writeToNBT(registries, new CompoundTag()));
        data.putBoolean("activeOutput", activeOutput);
        data.putInt("redstoneMode", redstoneMode);
        // Stores the same flag under the key loadTag falls back to when activeOutput is absent.
        data.putBoolean("autoExport", autoExport());
        upgrades.writeToNBT(data, "upgrades", registries);
        data.putInt("exportFaces", exportFaces);
    }

    /**
     * Slot index INPUT_SLOTS, the tenth slot, is the output; the other nine are inputs.
     */
    private final class BulkInventory extends AppEngInternalInventory {
        private boolean saving;

        BulkInventory() {
            super(WorldSimulatorBlockEntity.this, INPUT_SLOTS + 1);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64 * capacityMultiplier();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            var stack = super.getStackInSlot(slot);
            // While saving, a count above the vanilla stack size is reported as the vanilla
            // maximum; otherwise the stored stack is returned as is.
            return saving && stack.getCount() > stack.getMaxStackSize() ? stack.copyWithCount(stack.getMaxStackSize()) : stack;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack incoming, boolean simulate) {
            if (incoming.isEmpty() || !isItemValid(slot, incoming)) {
                return incoming;
            }
            var current = getStackInSlot(slot);
            if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, incoming)) {
                return incoming;
            }
            // For a 64-stack item with two capacity cards and 200 present, space is 256 − 200 =
            // 56.
            int space = incoming.getMaxStackSize() * capacityMultiplier() - current.getCount();
            int amount = Math.min(incoming.getCount(), space);
            if (amount <= 0) {
                return incoming;
            }
            if (!simulate) {
                setItemDirect(slot, incoming.copyWithCount(current.getCount() + amount));
            }
            return incoming.copyWithCount(incoming.getCount() - amount);
        }
    }

    /**
     * Reports both tanks, but fills only the input tank and drains only the output tank.
     */
    private final class FluidPort implements IFluidHandler {
        private final Direction side;

        FluidPort(Direction side) {
            this.side = side;
        }

        private boolean allowed() {
            return side == null || !moving;
        }

        @Override
        public int getTanks() {
            return tanks.length;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return getFluid(tank).copy();
        }

        @Override
        public int getTankCapacity(int tank) {
            return tankCapacity();
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank == 0 && allowed() && tanks[0].isFluidValid(stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            // Refuses once the input tank is full or during export; otherwise the tank decides how
            // much fits.
            return allowed() && tanks[0].getFluidAmount() < tankCapacity()
                    ? tanks[0].fill(resource, action) : 0;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return allowed() ? tanks[1].drain(resource, action) : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int amount, IFluidHandler.FluidAction action) {
            return allowed() ? tanks[1].drain(amount, action) : FluidStack.EMPTY;
        }
    }
}
