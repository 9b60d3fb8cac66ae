/*
 * Indexes each formed Hub's provider members against its crafting machine members, driven by
 * HubStructures listener events. dispatch uses that index to redirect a provider's crafting
 * pattern to a machine of the same Hub. While that push runs, the provider's position sits in a
 * thread-local that sender() reports, and returnTo later inserts a machine's output into the block
 * at a packed sender position. patternPort hands out one cached HubPatternPort per shell block and
 * side.
 */
package com.example.ae2lightoptimizer.hub.crafting;

import appeng.api.crafting.IPatternDetails;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.KeyCounter;
import appeng.crafting.pattern.AECraftingPattern;
import appeng.helpers.patternprovider.PatternProviderLogicHost;

import com.example.ae2lightoptimizer.hub.HubBlockEntity;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Hub crafting: the pattern port over the members' pattern slots, and the push of crafting
 * patterns from a member provider to any assembler of the same Hub, whose outputs then go back to
 * that provider.
 */
public final class HubCrafting {
    /** A provider member of a formed Hub and the crafting machines it may push to. */
    private record Sender(BlockEntity member, List<BlockEntity> machines) {}

    /** The sender of the Hub push running right now; null outside one. */
    private static final ThreadLocal<BlockPos> sending = new ThreadLocal<>();
    /**
     * Keyed by identity, so a provider finds its entry only through the same logic object; index
     * puts entries and forget removes them.
     */
    private static final Map<ICraftingProvider, Sender> senders = new IdentityHashMap<>();
    /**
     * Keyed by HubStructure identity rather than record equality, so an equal cube formed again is
     * a separate key, and forget must receive the same instance that index stored.
     */
    private static final Map<HubStructure, List<ICraftingProvider>> byHub = new IdentityHashMap<>();
    /** Index 6 holds the port for a null side. */
    private static final Map<HubBlockEntity, InternalInventory[]> ports = new WeakHashMap<>();

    public static void register() {
        // formed rebuilds this Hub's index, and removed drops it whether the cube was unloaded or
        // broken.
        HubStructures.listen(new HubStructures.Listener() {
            @Override
            public void formed(ServerLevel level, HubStructure hub) {
                index(level, hub);
            }

            @Override
            public void removed(ServerLevel level, HubStructure hub, boolean unloaded) {
                forget(hub);
            }
        });
    }

    /**
     * Members are snapshotted at formation; a Hub whose members change is re-formed, so the index
     * follows it.
     */
    private static void index(ServerLevel level, HubStructure hub) {
        // Clearing first keeps a re-formed instance from leaving stale senders behind.
        forget(hub);
        var machines = new ArrayList<BlockEntity>();
        var providers = new ArrayList<BlockEntity>();
        for (BlockPos pos : hub.members()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof ICraftingMachine) machines.add(be);
            // A member can be both a machine and a provider, and then it lands in both lists.
            if (be instanceof ICraftingProvider || be instanceof PatternProviderLogicHost) providers.add(be);
        }
        // Without both a provider and a machine, no senders are recorded, and dispatch returns
        // null for these providers so their native push runs.
        if (providers.isEmpty() || machines.isEmpty()) return;
        var keys = new ArrayList<ICraftingProvider>();
        for (BlockEntity be : providers) {
            // Pattern provider hosts are keyed by their logic object, so dispatch finds them only
            // when it is called with that logic rather than the host block entity.
            ICraftingProvider provider = be instanceof PatternProviderLogicHost host ? host.getLogic()
                    : (ICraftingProvider) be;
            // Each provider gets its own copy of the machine list in member order, and that order
            // is the order in which dispatch tries machines.
            senders.put(provider, new Sender(be, List.copyOf(machines)));
            keys.add(provider);
        }
        byHub.put(hub, keys);
    }

    private static void forget(HubStructure hub) {
        var keys = byHub.remove(hub);
        if (keys != null) for (var key : keys) senders.remove(key);
    }

    /** The combined pattern inventory as seen from one face (or every face) of a Hub shell block. */
    public static InternalInventory patternPort(HubBlockEntity hub, @Nullable Direction side) {
        // One port per block and side, so its per-tick layout cache is shared by all callers.
        var cached = ports.computeIfAbsent(hub, ignored -> new InternalInventory[7]);
        // Slots 0 to 5 follow Direction ordinal; for example, NORTH has ordinal 2 and uses slot 2.
        int index = side == null ? 6 : side.ordinal();
        // Ports are created on first request and stay cached while the block entity is otherwise
        // reachable, because the map's keys are weak.
        if (cached[index] == null) cached[index] = new HubPatternPort(hub, side);
        return cached[index];
    }

    /** The formed Hub at the shell position, or null on the client or when unformed. */
    static @Nullable HubStructure structure(BlockEntity shell) {
        return shell.getLevel() instanceof ServerLevel level ? HubStructures.findForIO(level, shell.getBlockPos())
                : null;
    }

    /** A member's own pattern slots, or null when it has none. */
    public static @Nullable InternalInventory patternInventory(@Nullable BlockEntity be) {
        // Only pattern provider hosts expose slots, so a plain ICraftingProvider gives null here
        // even though index treats it as a provider.
        return be instanceof PatternProviderLogicHost host ? host.getLogic().getPatternInv() : null;
    }

    /** Only crafting-table patterns enter Hub ports. */
    static boolean crafting(@Nullable IPatternDetails details) {
        return details instanceof AECraftingPattern;
    }

    /** The Hub member whose push is running right now, or null outside a Hub push. */
    public static @Nullable BlockPos sender() {
        return sending.get();
    }

    /**
     * Delivers an assembler's output to its sender's inventory without loading chunks; returns
     * what is left, the whole stack when the sender is gone.
     */
    public static ItemStack returnTo(BlockEntity machine, long senderPos, ItemStack stack) {
        Level level = machine.getLevel();
        BlockPos pos = BlockPos.of(senderPos);
        // A null level, an empty stack or an unloaded sender chunk returns the stack unchanged, so
        // the caller keeps the whole amount.
        if (level == null || stack.isEmpty() || !level.hasChunkAt(pos)) return stack;
        // Queries the item handler capability with a null side.
        IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (target == null) return stack;
        ItemStack rest = stack;
        // Fills slots in order, passing each remainder on, and stops once nothing is left. Inserts
        // are real, not simulated. Example: 64 items where slot 0 takes 40 leave 24 for slot 1.
        for (int slot = 0; slot < target.getSlots() && !rest.isEmpty(); slot++) {
            rest = target.insertItem(slot, rest, false);
        }
        return rest;
    }

    /**
     * A crafting pattern from a provider inside a formed Hub goes to the first machine of that Hub
     * that takes it, with the provider bound as sender: TRUE when one took it, FALSE when none did.
     * Other providers and patterns return null and keep their native push.
     */
    public static @Nullable Boolean dispatch(ICraftingProvider provider, IPatternDetails plan, KeyCounter[] inputs) {
        Sender sender = senders.get(provider);
        // A member removed since formation, or a plan that is not a crafting pattern, gives null
        // so the native push runs.
        if (sender == null || sender.member().isRemoved() || !crafting(plan)) return null;
        // Saves any outer sender so that the finally block can restore it.
        BlockPos previous = sending.get();
        sending.set(sender.member().getBlockPos());
        try {
            for (BlockEntity machine : sender.machines()) {
                // Removed machines and machines that refuse plans are skipped rather than counted
                // as failures.
                if (machine.isRemoved() || !((ICraftingMachine) machine).acceptsPlans()) continue;
                // The first machine that takes the plan wins, and later machines are not tried.
                if (((ICraftingMachine) machine).pushPattern(plan, inputs, null)) return Boolean.TRUE;
            }
            // Reached when every machine was skipped or refused; unlike null, this means the
            // provider was a Hub sender but nothing took the plan.
            return Boolean.FALSE;
        } finally {
            // Nested pushes put back the outer sender.
            if (previous == null) sending.remove();
            else sending.set(previous);
        }
    }

    private HubCrafting() {}
}
