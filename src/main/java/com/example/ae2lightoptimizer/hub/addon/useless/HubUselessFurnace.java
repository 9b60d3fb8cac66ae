/*
 * Binds a furnace core, pattern assembly, mold hub, optional passive hatch and at least 16
 * same-tier coils from one hub into a lease, then answers the furnace's structure validation from
 * that lease. register resolves the furnace classes by reflection, adds a member filter so these
 * blocks join hubs, and listens for hub formation, ticks and removal. evaluateAndBind stores each
 * lease under both its hub and its core's global position, and the public static entry points look
 * it up by core. About once a second per hub the lease is rechecked and rebuilt if broken.
 * Releasing a lease whose core is loaded unlinks the parts and asks the core to revalidate.
 */
package com.example.ae2lightoptimizer.hub.addon.useless;

import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runtime-bound hub-native UselessMod Omniversal Alloy Furnace adapter.
 */
public final class HubUselessFurnace implements HubStructures.Listener {
    private static final Logger LOG = LoggerFactory.getLogger("AE2LpT/HubUselessFurnace");
    /**
     * Minimum coil count, enforced both when binding and when rechecking a lease.
     */
    private static final int REQUIRED_COILS = 16;
    /**
     * Set only by a successful register; every static entry point returns early while it is null.
     */
    private static HubUselessFurnace instance;

    private final Abi abi;
    /**
     * Two indexes of the same leases; evaluateAndBind and releaseLease update both together.
     */
    private final Map<HubStructure, Lease> byHub = new IdentityHashMap<>();
    private final Map<GlobalPos, Lease> byCore = new HashMap<>();
    /**
     * True while the native validator runs on this thread, so a nested overrideValidate call
     * returns null instead of recursing.
     */
    private static final ThreadLocal<Boolean> IN_NATIVE_CHECK = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * All positions are immutable copies, coils is an unmodifiable copy, and passiveHatchPos is
     * null when the structure has no hatch.
     */
    private record Lease(
            ServerLevel level,
            HubStructure hub,
            BlockPos corePos,
            int coilTier,
            BlockPos assemblyPos,
            BlockPos moldHubPos,
            @Nullable BlockPos passiveHatchPos,
            List<BlockPos> coils) {
    }

    private HubUselessFurnace(Abi abi) {
        this.abi = abi;
    }

    public static void register() {
        // Idempotent; also a no-op when the mod id is not loaded.
        if (instance != null || !ModList.get().isLoaded("useless_mod")) {
            return;
        }
        try {
            // If any class, method or field is missing, the constructor throws and instance stays
            // null, so the whole adapter remains inert.
            HubUselessFurnace adapter = new HubUselessFurnace(new Abi());
            instance = adapter;
            HubStructures.acceptAdditional(adapter::acceptsMember);
            HubStructures.listen(adapter);
        } catch (ReflectiveOperationException | LinkageError ex) {
            LOG.warn("UselessMod omniversal furnace ABI unavailable; hub furnace adapter disabled.", ex);
        }
    }

    /**
     * Furnace parts are matched by block entity class, and coils by block class, but only in
     * loaded chunks.
     */
    private boolean acceptsMember(ServerLevel level, BlockPos pos, @Nullable BlockEntity be) {
        return abi.coreBe.isInstance(be)
                || abi.moldBe.isInstance(be)
                || abi.hatchBe.isInstance(be)
                || abi.assemblyBe.isInstance(be)
                || (level.hasChunkAt(pos) && abi.coilBlock.isInstance(level.getBlockState(pos).getBlock()));
    }

    @Override
    public void formed(ServerLevel level, HubStructure hub) {
        evaluateAndBind(level, hub);
    }

    @Override
    public void tick(ServerLevel level, HubStructure hub) {
        // Runs once every 20 ticks, staggered per hub by the anchor. For example, game time 1000
        // plus an anchor value of 7 gives 1007, and 1007 mod 20 is 7, so this tick is skipped.
        // floorMod keeps the result non-negative for negative anchor values.
        if (Math.floorMod(level.getGameTime() + hub.anchor().asLong(), 20) != 0) {
            return;
        }
        Lease existing = byHub.get(hub);
        if (existing != null) {
            // A broken lease is released and rebuilding is tried in the same tick.
            if (!isLeaseIntact(existing)) {
                releaseLease(level, hub, false);
                evaluateAndBind(level, hub);
            }
            return;
        }
        evaluateAndBind(level, hub);
    }

    @Override
    public void removed(ServerLevel level, HubStructure hub, boolean unloading) {
        releaseLease(level, hub, unloading);
    }

    /**
     * Walks the members once. Any unloaded member aborts without changes, and so do a second
     * assembly, mold hub or hatch, a coil of tier 0 or below, or coils of mixed tiers. A second
     * core also releases any existing lease for the hub.
     */
    private void evaluateAndBind(ServerLevel level, HubStructure hub) {
        BlockEntity core = null;
        BlockEntity assembly = null;
        BlockEntity moldHub = null;
        BlockEntity passiveHatch = null;
        int coilTier = 0;
        ArrayList<BlockPos> coils = new ArrayList<>();
        for (BlockPos pos : hub.members()) {
            if (!level.hasChunkAt(pos)) {
                return;
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (abi.coreBe.isInstance(be)) {
                if (core != null) {
                    releaseLease(level, hub, false);
                    return;
                }
                core = be;
                continue;
            }
            if (abi.assemblyBe.isInstance(be)) {
                if (assembly != null) {
                    return;
                }
                assembly = be;
                continue;
            }
            if (abi.moldBe.isInstance(be)) {
                if (moldHub != null) {
                    return;
                }
                moldHub = be;
                continue;
            }
            if (abi.hatchBe.isInstance(be)) {
                if (passiveHatch != null) {
                    return;
                }
                passiveHatch = be;
                continue;
            }
            // Only positions that are none of the four parts are tested as coils.
            Block block = level.getBlockState(pos).getBlock();
            if (abi.coilBlock.isInstance(block)) {
                int tier = abi.coilTier(block);
                if (tier <= 0) {
                    return;
                }
                if (coilTier == 0) {
                    coilTier = tier;
                } else if (coilTier != tier) {
                    return;
                }
                coils.add(pos.immutable());
            }
        }
        // The hatch is optional. For example, 15 matching coils still leave the hub unbound.
        if (core == null || assembly == null || moldHub == null || coilTier <= 0 || coils.size() < REQUIRED_COILS) {
            return;
        }

        BlockPos corePos = core.getBlockPos().immutable();
        // A part held by another controller blocks binding, and a reflection failure counts as
        // held.
        if (abi.isClaimedByOther(abi.assemblyClaimedByOther, assembly, corePos)) {
            return;
        }
        if (passiveHatch != null && abi.isClaimedByOther(abi.hatchClaimedByOther, passiveHatch, corePos)) {
            return;
        }

        Lease lease = new Lease(level, hub, corePos, coilTier,
                assembly.getBlockPos().immutable(), moldHub.getBlockPos().immutable(),
                passiveHatch == null ? null : passiveHatch.getBlockPos().immutable(),
                List.copyOf(coils));
        byHub.put(hub, lease);
        byCore.put(GlobalPos.of(level.dimension(), corePos), lease);
        // Asks the core to revalidate now that the lease exists.
        abi.requestValidation(core);
    }

    /**
     * Drops the lease from both indexes before anything else, so lookups fail even when the parts
     * cannot be reached.
     */
    private void releaseLease(ServerLevel level, HubStructure hub, boolean unloading) {
        Lease lease = byHub.remove(hub);
        if (lease == null) {
            return;
        }
        // The two-argument remove deletes the entry only if it still maps to this lease.
        byCore.remove(GlobalPos.of(lease.level.dimension(), lease.corePos), lease);
        // When unloading, or when the core chunk is not loaded, only the bookkeeping is cleared.
        if (unloading || !level.hasChunkAt(lease.corePos)) {
            return;
        }
        BlockEntity core = level.getBlockEntity(lease.corePos);
        if (abi.coreBe.isInstance(core)) {
            // Parts are unlinked using the core's current structure generation.
            unlinkParts(level, lease, abi.structureGeneration(core));
            abi.requestValidation(core);
        }
    }

    /**
     * Sets each part's controller to null. A part is skipped if its chunk is unloaded or its block
     * entity is no longer the expected type.
     */
    private void unlinkParts(ServerLevel level, Lease lease, long generation) {
        if (level.hasChunkAt(lease.assemblyPos)) {
            BlockEntity assembly = level.getBlockEntity(lease.assemblyPos);
            if (abi.assemblyBe.isInstance(assembly)) {
                abi.link(abi.assemblyLink, assembly, null, generation);
            }
        }
        if (level.hasChunkAt(lease.moldHubPos)) {
            BlockEntity moldHub = level.getBlockEntity(lease.moldHubPos);
            if (abi.moldBe.isInstance(moldHub)) {
                abi.link(abi.moldLink, moldHub, null, generation);
            }
        }
        if (lease.passiveHatchPos != null && level.hasChunkAt(lease.passiveHatchPos)) {
            BlockEntity hatch = level.getBlockEntity(lease.passiveHatchPos);
            if (abi.hatchBe.isInstance(hatch)) {
                abi.link(abi.hatchLink, hatch, null, generation);
            }
        }
    }

    /**
     * Repeats the binding checks on the recorded positions. The hub found at the core must also be
     * this exact hub object. Only the leased coil positions are checked, so extra coils nearby are
     * ignored, and any mismatch in tier or block fails the lease.
     */
    private boolean isLeaseIntact(Lease lease) {
        ServerLevel level = lease.level;
        if (HubStructures.find(level, lease.corePos) != lease.hub) return false;
        if (!level.hasChunkAt(lease.corePos) || !abi.coreBe.isInstance(level.getBlockEntity(lease.corePos))) return false;
        if (!level.hasChunkAt(lease.assemblyPos)) return false;
        BlockEntity assembly = level.getBlockEntity(lease.assemblyPos);
        if (!abi.assemblyBe.isInstance(assembly) || abi.isClaimedByOther(abi.assemblyClaimedByOther, assembly, lease.corePos)) return false;
        if (!level.hasChunkAt(lease.moldHubPos) || !abi.moldBe.isInstance(level.getBlockEntity(lease.moldHubPos))) return false;
        if (lease.passiveHatchPos != null) {
            if (!level.hasChunkAt(lease.passiveHatchPos)) return false;
            BlockEntity hatch = level.getBlockEntity(lease.passiveHatchPos);
            if (!abi.hatchBe.isInstance(hatch) || abi.isClaimedByOther(abi.hatchClaimedByOther, hatch, lease.corePos)) return false;
        }
        int matchedCoils = 0;
        for (BlockPos coilPos : lease.coils) {
            if (!level.hasChunkAt(coilPos)) return false;
            Block block = level.getBlockState(coilPos).getBlock();
            if (!abi.coilBlock.isInstance(block) || abi.coilTier(block) != lease.coilTier) return false;
            matchedCoils++;
        }
        return matchedCoils >= REQUIRED_COILS;
    }

    /**
     * Mirrors the core's formed flag onto the leased parts. Each part is linked to the core when
     * formed, or to null otherwise, always with the core's current generation.
     */
    public static void syncLeaseLinks(BlockEntity core) {
        HubUselessFurnace adapter = instance;
        if (adapter == null || !(core.getLevel() instanceof ServerLevel level)) return;
        Lease lease = adapter.byCore.get(GlobalPos.of(level.dimension(), core.getBlockPos()));
        if (lease == null || lease.level != level) return;
        boolean formed = adapter.abi.coreFormed(core);
        long gen = adapter.abi.structureGeneration(core);
        BlockPos linkTarget = formed ? lease.corePos : null;
        if (level.hasChunkAt(lease.assemblyPos)) {
            BlockEntity assembly = level.getBlockEntity(lease.assemblyPos);
            if (adapter.abi.assemblyBe.isInstance(assembly)) adapter.abi.link(adapter.abi.assemblyLink, assembly, linkTarget, gen);
        }
        if (level.hasChunkAt(lease.moldHubPos)) {
            BlockEntity moldHub = level.getBlockEntity(lease.moldHubPos);
            if (adapter.abi.moldBe.isInstance(moldHub)) adapter.abi.link(adapter.abi.moldLink, moldHub, linkTarget, gen);
        }
        if (lease.passiveHatchPos != null && level.hasChunkAt(lease.passiveHatchPos)) {
            BlockEntity hatch = level.getBlockEntity(lease.passiveHatchPos);
            if (adapter.abi.hatchBe.isInstance(hatch)) adapter.abi.link(adapter.abi.hatchLink, hatch, formed ? lease.corePos : null, gen);
        }
    }

    /**
     * Acts only for leases with a hatch, letting the hatch prepare with the core before removal.
     */
    public static void onCoreRemoval(BlockEntity core) {
        HubUselessFurnace adapter = instance;
        if (adapter == null || !(core.getLevel() instanceof ServerLevel level)) return;
        Lease lease = adapter.byCore.get(GlobalPos.of(level.dimension(), core.getBlockPos()));
        if (lease == null || lease.level != level || lease.passiveHatchPos == null) return;
        if (level.hasChunkAt(lease.passiveHatchPos)) {
            BlockEntity hatch = level.getBlockEntity(lease.passiveHatchPos);
            if (adapter.abi.hatchBe.isInstance(hatch)) adapter.abi.prepareHatchRemoval(hatch, core);
        }
    }

    @Nullable
    public static Object overrideValidate(LevelReader level, BlockPos corePos, Direction facing) {
        HubUselessFurnace adapter = instance;
        if (adapter == null || Boolean.TRUE.equals(IN_NATIVE_CHECK.get()) || !(level instanceof ServerLevel serverLevel)) return null;
        Lease lease = adapter.byCore.get(GlobalPos.of(serverLevel.dimension(), corePos));
        // Matching the level object as well as the dimension key rejects a lease from a different
        // level instance.
        if (lease == null || serverLevel != lease.level) return null;
        IN_NATIVE_CHECK.set(Boolean.TRUE);
        try {
            Object nativeResult = adapter.abi.nativeValidate.invoke(null, level, corePos, facing);
            if (nativeResult != null && Boolean.TRUE.equals(adapter.abi.resultValid.invoke(nativeResult))) return nativeResult;
        } catch (ReflectiveOperationException ex) {
            LOG.error("Native furnace validation delegate failed at {}", corePos, ex);
            return null;
        } finally {
            // The finally block resets the guard even when the reflective call throws.
            IN_NATIVE_CHECK.set(Boolean.FALSE);
        }
        if (!adapter.isLeaseIntact(lease)) {
            adapter.releaseLease(lease.level, lease.hub, false);
            return null;
        }
        try {
            // The argument order must match the constructor signature resolved in Abi.
            return adapter.abi.resultCtor.newInstance(true, lease.coilTier, lease.assemblyPos,
                    lease.moldHubPos, lease.passiveHatchPos, List.of());
        } catch (ReflectiveOperationException ex) {
            LOG.error("Failed building hub furnace ValidationResult at {}", corePos, ex);
            return null;
        }
    }

    /**
     * Resolves every reflective handle once, loading classes without initialising them. The core's
     * two private fields are made accessible so they can be read directly.
     */
    private static final class Abi {
        final Class<?> coreBe;
        final Class<?> assemblyBe, moldBe, hatchBe, coilBlock;
        final Method coilTier, requestValidation, assemblyClaimedByOther, hatchClaimedByOther;
        final Method assemblyLink, moldLink, hatchLink, prepareHatchRemoval, nativeValidate, resultValid;
        final Constructor<?> resultCtor;
        final Field coreFormedField, coreGenerationField;

        Abi() throws ReflectiveOperationException {
            ClassLoader loader = HubUselessFurnace.class.getClassLoader();
            String be = "com.sorrowmist.useless.content.blockentities.multiblock.";
            String blk = "com.sorrowmist.useless.content.blocks.multiblock.";
            coreBe = Class.forName(be + "MultiblockAlloyFurnaceCoreBlockEntity", false, loader);
            assemblyBe = Class.forName(be + "MePatternAssemblyBlockEntity", false, loader);
            moldBe = Class.forName(be + "OmniversalMoldHubBlockEntity", false, loader);
            hatchBe = Class.forName(be + "PassiveCraftingHatchBlockEntity", false, loader);
            coilBlock = Class.forName(blk + "UselessCoilBlock", false, loader);
            coilTier = coilBlock.getMethod("tier");
            requestValidation = coreBe.getMethod("requestStructureValidation");
            assemblyClaimedByOther = assemblyBe.getMethod("isClaimedByOtherController", BlockPos.class);
            hatchClaimedByOther = hatchBe.getMethod("isClaimedByOtherController", BlockPos.class);
            assemblyLink = assemblyBe.getMethod("linkController", BlockPos.class, long.class);
            moldLink = moldBe.getMethod("linkController", BlockPos.class, long.class);
            hatchLink = hatchBe.getMethod("linkController", BlockPos.class, long.class);
            prepareHatchRemoval = hatchBe.getMethod("prepareForControllerRemoval", coreBe);
            coreFormedField = coreBe.getDeclaredField("formed");
            coreFormedField.setAccessible(true);
            coreGenerationField = coreBe.getDeclaredField("structureGeneration");
            coreGenerationField.setAccessible(true);
            Class<?> structure = Class.forName(blk + "OmniversalAlloyFurnaceStructure", false, loader);
            Class<?> result = Class.forName(blk + "OmniversalAlloyFurnaceStructure$ValidationResult", false, loader);
            nativeValidate = structure.getMethod("validate", LevelReader.class, BlockPos.class, Direction.class);
            resultValid = result.getMethod("valid");
            resultCtor = result.getConstructor(boolean.class, int.class, BlockPos.class,
                    BlockPos.class, BlockPos.class, List.class);
        }

        /**
         * A reflective failure gives 0, which evaluateAndBind treats as an invalid coil.
         */
        int coilTier(Block block) {
            try {
                return (Integer) coilTier.invoke(block);
            } catch (ReflectiveOperationException ex) {
                return 0;
            }
        }

        /**
         * Reflective failures are ignored.
         */
        void requestValidation(BlockEntity core) {
            try {
                requestValidation.invoke(core);
            } catch (ReflectiveOperationException ignored) {
            }
        }

        /**
         * Returns false if the field cannot be read.
         */
        boolean coreFormed(BlockEntity core) {
            try {
                return coreFormedField.getBoolean(core);
            } catch (IllegalAccessException ex) {
                return false;
            }
        }

        /**
         * Returns 0 if the field cannot be read.
         */
        long structureGeneration(BlockEntity core) {
            try {
                return coreGenerationField.getLong(core);
            } catch (IllegalAccessException ex) {
                return 0L;
            }
        }

        /**
         * Shared by all three part link methods. A null controllerPos unlinks the part, and
         * failures are ignored.
         */
        void link(Method method, BlockEntity part, @Nullable BlockPos controllerPos, long generation) {
            try {
                method.invoke(part, controllerPos, generation);
            } catch (ReflectiveOperationException ignored) {
            }
        }

        /**
         * Reflective failures are ignored.
         */
        void prepareHatchRemoval(BlockEntity hatch, BlockEntity core) {
            try {
                prepareHatchRemoval.invoke(hatch, core);
            } catch (ReflectiveOperationException ignored) {
            }
        }

        /**
         * A reflective failure counts as claimed, so binding and lease checks stop rather than
         * share a part.
         */
        boolean isClaimedByOther(Method method, BlockEntity target, BlockPos corePos) {
            try {
                return Boolean.TRUE.equals(method.invoke(target, corePos));
            } catch (ReflectiveOperationException ex) {
                return true;
            }
        }
    }
}
