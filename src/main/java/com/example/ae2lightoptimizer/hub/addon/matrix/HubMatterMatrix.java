/*
 * Connects hub structures to an optional mod's native matter matrix controller, all through
 * reflection. When a hub contains exactly one controller, its members are described as a native
 * scan result and mounted on that controller. register resolves the native ABI once. Only if that
 * succeeds does it hook into hub membership, hub lifecycle events and amplifier claiming. formed
 * schedules a hub, tick re-describes scheduled hubs every 10 game ticks and mounts, refreshes or
 * detaches them, and removed or any runtime failure detaches. The mounted, retry and byOwner maps
 * are the shared state, and byOwner lets the static hooks find a mount from the controller block
 * entity.
 */
package com.example.ae2lightoptimizer.hub.addon.matrix;

import com.example.ae2lightoptimizer.hub.HubSharedPartArbitration;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.example.ae2lightoptimizer.hub.addon.tianshu.HubLightningAmplifiers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

/** Optional reflective bridge for AE2:LP's native matter matrix. */
public final class HubMatterMatrix implements HubStructures.Listener {
    private static final String OWNER = "ae2lt:matter_matrix";
    private static HubMatterMatrix singleton;
    private final Abi abi;

    private HubMatterMatrix(Abi abi) {
        this.abi = abi;
    }

    public static void register() {
        // Registration is idempotent and does nothing when the native mod is absent, so the Abi
        // constructor never runs without its classes.
        if (singleton != null || !ModList.get().isLoaded("ae2lt")) return;
        try {
            var instance = new HubMatterMatrix(new Abi());
            // The singleton is set before any hook is installed, so the static lookups below see
            // this instance once hooks start firing.
            singleton = instance;
            HubLightningAmplifiers.register(new HubLightningAmplifiers.ClaimantProvider() {
                public String owner() { return OWNER; }
                public int priority() { return 20; }
                public boolean isAmplifier(ServerLevel level, BlockPos pos) {
                    // A position counts as an amplifier purely by the native component enum name
                    // at that position.
                    return kind(((Enum<?>) call(instance.abi.component, null, level, pos)).name()) == Kind.AMP;
                }
                public OptionalInt assessMaxAmplifiers(ServerLevel level, HubStructure hub) {
                    return instance.assessAmplifierClaim(level, hub);
                }
            });
            // Any position whose native component maps to a known kind other than IGNORE is
            // accepted as an extra hub member, whatever block entity it holds.
            HubStructures.acceptAdditional((level, pos, ignoredEntity) -> instance.realPart(level, pos));
            HubStructures.listen(instance);
        } catch (ReflectiveOperationException | LinkageError incompatible) {
            LoggerFactory.getLogger("AE2LpT/MatterMatrix")
                    .info("Native matter matrix ABI not present; vanilla geometry left untouched.");
        }
    }

    /**
     * Kinds the bridge distinguishes among native component enum names; IGNORE covers everything
     * unrecognised.
     */
    private enum Kind { CONTROL, PORT, CORE, THREAD, THERMAL, AMP, STORE, IGNORE }
    /**
     * Exact names are tested first, then the "_MAIN_CORE" suffix, then prefixes. A name like
     * "THREAD_UNIT_A" becomes THREAD, and an unknown name falls through to IGNORE.
     */
    private static Kind kind(String name) {
        if (name.equals("MATRIX_CONTROLLER")) return Kind.CONTROL;
        if (name.equals("MATRIX_PORT")) return Kind.PORT;
        if (name.endsWith("_MAIN_CORE")) return Kind.CORE;
        if (name.startsWith("THREAD_UNIT_")) return Kind.THREAD;
        if (name.startsWith("THERMAL_CONTROL_UNIT_")) return Kind.THERMAL;
        if (name.equals("AMPLIFIER_UNIT")) return Kind.AMP;
        if (name.startsWith("PATTERN_STORAGE_")) return Kind.STORE;
        return Kind.IGNORE;
    }

    private boolean realPart(ServerLevel level, BlockPos pos) {
        return kind(((Enum<?>) call(abi.component, null, level, pos)).name()) != Kind.IGNORE;
    }

    @Override
    public void formed(ServerLevel level, HubStructure hub) {
        for (BlockPos pos : hub.members()) {
            var blockEntity = level.getBlockEntity(pos);
            // Scheduling at the current game time makes the very next tick process the hub. Hubs
            // without a controller are never scheduled, so tick and assessAmplifierClaim ignore
            // them.
            if (abi.ctrl.isInstance(blockEntity)) { retry.put(hub, level.getGameTime()); return; }
        }
    }

    @Override
    public void tick(ServerLevel level, HubStructure hub) {
        Long nextTick = retry.get(hub);
        // Hubs absent from retry, or not yet due, are skipped without any reflective work.
        if (nextTick == null || level.getGameTime() < nextTick) return;
        // The next attempt is booked before any work, so a hub is reconsidered at most once every
        // 10 ticks even when describe fails.
        retry.put(hub, level.getGameTime() + 10L);
        var current = mounted.get(hub);
        try {
            var next = describe(level, hub);
            if (current != null) {
                // Refresh only when the components changed or the native controller is no longer formed.
                if (next == null || next.owner != current.owner || next.port != current.port
                        || !Boolean.TRUE.equals(call(abi.persistent, next.owner))
                        || next.owner.isRemoved() || next.port.isRemoved()) detach(level, hub, false);
                else if (!next.components.equals(current.components) || !Boolean.TRUE.equals(call(abi.formed, current.owner))) {
                    // Both indexes and the amplifier claim are updated before refresh, so native
                    // code called during refresh already sees the new mount.
                    mounted.put(hub, next);
                    byOwner.put(next.owner, next);
                    HubLightningAmplifiers.recordClaim(hub, OWNER, next.amplifiers);
                    abi.clearIssue(next.owner);
                    call(abi.refresh, next.owner);
                    // If the native refresh still does not report formed, the mount is released
                    // rather than kept half-applied.
                    if (!Boolean.TRUE.equals(call(abi.formed, next.owner))) detach(level, hub, false);
                }
                return;
            }
            // Without a mount, the same validity checks gate a first mount, but failure simply
            // waits for the next retry.
            if (next == null || !Boolean.TRUE.equals(call(abi.persistent, next.owner)) || next.owner.isRemoved() || next.port.isRemoved()) return;
            // Leave a naturally formed matrix alone and do not take a port owned by another controller.
            var natural = call(abi.scan, null, level, next.owner.getBlockPos(), call(abi.orientation, next.owner));
            // The native scanner is run from the controller's own position and orientation; a
            // formed result means the matrix already stands without the hub.
            if (Boolean.TRUE.equals(call(abi.attemptFormed, natural))) return;
            var occupant = (BlockPos) call(abi.portOwner, next.port);
            // A port with no recorded controller, or one recorded for this controller, may be
            // taken.
            if (occupant != null && !occupant.equals(next.owner.getBlockPos())) return;
            mounted.put(hub, next); byOwner.put(next.owner, next);
            HubLightningAmplifiers.recordClaim(hub, OWNER, next.amplifiers);
            abi.clearIssue(next.owner); call(abi.refresh, next.owner);
            if (!Boolean.TRUE.equals(call(abi.formed, next.owner))) detach(level, hub, false);
        } catch (RuntimeException exception) {
            // Stop retrying this hub and release any mount it held.
            retry.remove(hub); detach(level, hub, false);
            LoggerFactory.getLogger("AE2LpT/MatterMatrix").error("Matter matrix skipped at {}", hub.anchor(), exception);
        }
    }

    @Override
    public void removed(ServerLevel level, HubStructure hub, boolean unload) {
        // Unload is passed through so detach suspends instead of deforming.
        retry.remove(hub); detach(level, hub, unload);
    }

    private void detach(ServerLevel level, HubStructure hub, boolean unload) {
        var removed = mounted.remove(hub);
        if (removed == null) return;
        try {
            // Native calls are skipped for a controller that was removed or moved to another
            // level; only the bookkeeping below runs.
            if (!removed.owner.isRemoved() && removed.owner.getLevel() == level) {
                // Persist native state first, then suspend on unload or deform otherwise.
                call(abi.persist, removed.owner);
                call(unload ? abi.suspend : abi.deform, removed.owner);
            }
        } finally {
            byOwner.remove(removed.owner);
            HubLightningAmplifiers.releaseClaim(hub, OWNER);
        }
    }

    /**
     * Result of the structural pass; all holds every recognised non-amplifier component in member
     * order, and describe later adds owned amplifiers to it.
     */
    private record BaseScan(BlockEntity owner, BlockEntity port, BlockPos core, String mode,
            LinkedHashMap<BlockPos, Enum<?>> all, int stores, int threads, int thermals) {}

    private BaseScan scanBase(ServerLevel level, HubStructure hub) {
        BlockEntity owner = null;
        // First pass: exactly one controller block entity must exist among the members; a second
        // controller makes the scan fail.
        for (BlockPos pos : hub.members()) {
            // Checked before any block read, which would load the member's chunk.
            if (!level.hasChunkAt(pos)) return null;
            var blockEntity = level.getBlockEntity(pos);
            if (abi.ctrl.isInstance(blockEntity)) {
                if (owner != null) return null;
                owner = blockEntity;
            }
        }
        if (owner == null) return null;
        var all = new LinkedHashMap<BlockPos, Enum<?>>();
        BlockEntity port = null;
        BlockPos core = null;
        String mode = "";
        int stores = 0, threads = 0, thermals = 0;
        for (BlockPos pos : hub.members()) {
            if (!level.hasChunkAt(pos)) return null; // An unloaded member makes the scan inconclusive.
            var blockEntity = level.getBlockEntity(pos);
            var component = (Enum<?>) call(abi.component, null, level, pos);
            Kind kind = kind(component.name());
            // Amplifiers are left out here because they are resolved through the shared amplifier
            // arbitration in describe.
            if (kind == Kind.IGNORE || kind == Kind.AMP) continue;
            all.put(pos.immutable(), component);
            switch (kind) {
                // Exactly one port is allowed, and its block entity must be the native port type.
                case PORT -> { if (port != null || !abi.port.isInstance(blockEntity)) return null; port = blockEntity; }
                // Exactly one main core is allowed; its enum name becomes the mode and its
                // position the local origin used in describe.
                case CORE -> { if (core != null) return null; core = pos.immutable(); mode = component.name(); }
                case THREAD -> threads++;
                case THERMAL -> thermals++;
                case STORE -> {
                    if (!abi.storage.isInstance(blockEntity)) return null;
                    var controller = (BlockPos) call(abi.storageOwner, blockEntity);
                    // A pattern storage already bound to a different controller rejects the whole
                    // hub; unbound storage is accepted.
                    if (controller != null && !controller.equals(owner.getBlockPos())) return null; stores++;
                }
                default -> {}
            }
        }
        // Between 1 and 50 pattern storages are required, along with a port, a core and live block
        // entities.
        if (port == null || core == null || stores < 1 || stores > 50 || owner.isRemoved() || port.isRemoved()) return null;
        boolean multi = mode.equals("MULTIDIMENSIONAL_MAIN_CORE");
        // A multidimensional core allows no threads or thermals. Other cores need at least one
        // thread and at most 80 threads plus thermals, so 60 threads and 25 thermals fail.
        if (multi ? threads != 0 || thermals != 0 : threads < 1 || threads + thermals > 80) return null;
        return new BaseScan(owner, port, core, mode, all, stores, threads, thermals);
    }

    private OptionalInt assessAmplifierClaim(ServerLevel level, HubStructure hub) {
        // Only hubs scheduled by formed, meaning they contain a controller, may claim amplifiers.
        if (!retry.containsKey(hub)) return OptionalInt.empty();
        var base = scanBase(level, hub);
        if (base == null || !Boolean.TRUE.equals(call(abi.persistent, base.owner))) return OptionalInt.empty();
        var occupant = (BlockPos) call(abi.portOwner, base.port);
        // Amplifiers are claimed only when this controller could actually take the port.
        if (occupant != null && !occupant.equals(base.owner.getBlockPos())) return OptionalInt.empty();
        if (!mounted.containsKey(hub)) {
            // A naturally formed matrix makes no amplifier claim here.
            var naturalScan = call(abi.scan, null, level, base.owner.getBlockPos(), call(abi.orientation, base.owner));
            if (Boolean.TRUE.equals(call(abi.attemptFormed, naturalScan))) return OptionalInt.empty();
        }
        boolean multi = base.mode.equals("MULTIDIMENSIONAL_MAIN_CORE");
        boolean stable = base.mode.equals("STABLE_MAIN_CORE");
        // Multidimensional and stable cores claim zero amplifiers.
        if (multi || stable) return OptionalInt.of(0);
        // Other cores claim whatever remains under 80 after threads and thermals, capped at 15.
        // Threads 70 and thermals 5 give 5, while threads 10 give 15.
        return OptionalInt.of(Math.min(15, Math.max(0, 80 - base.threads - base.thermals)));
    }

    private Mount describe(ServerLevel level, HubStructure hub) {
        var base = scanBase(level, hub);
        if (base == null) return null;
        var planned = HubLightningAmplifiers.resolve(level, hub);
        var owned = planned.owned(OWNER);
        // Unassigned amplifiers are counted as if they would join this matrix.
        int plannedAmplifiers = owned.size() + planned.unassigned().size();
        boolean multi = base.mode.equals("MULTIDIMENSIONAL_MAIN_CORE");
        boolean stable = base.mode.equals("STABLE_MAIN_CORE");
        // Owned and unassigned amplifiers count together with threads and thermals against the limit of 80.
        if (base.threads + base.thermals + plannedAmplifiers > 80) return null;
        // A multidimensional core needs zero threads, thermals and amplifiers. Other cores need at
        // least one thread, and the amplifier cap is 0 for stable cores and 15 otherwise.
        if (multi ? base.threads + base.thermals + plannedAmplifiers != 0 : base.threads < 1) return null; if (plannedAmplifiers > (stable ? 0 : 15)) return null;
        // Every owned amplifier position must still hold an amplifier component.
        for (BlockPos amplifier : owned) {
            var component = (Enum<?>) call(abi.component, null, level, amplifier);
            if (kind(component.name()) != Kind.AMP) return null;
            // Owned amplifiers are appended after the base components, so they appear last in the
            // member lists.
            base.all.put(amplifier, component);
        }
        var members = new ArrayList<>();
        var crafting = new ArrayList<>(); var patterns = new ArrayList<>();
        var orientation = (Direction) call(abi.orientation, base.owner);
        for (var entry : base.all.entrySet()) {
            BlockPos pos = entry.getKey(); Enum<?> component = entry.getValue();
            // Controller, port and pattern storage get their own roles; cores, threads, thermals
            // and amplifiers all become crafting bays.
            String role = switch (kind(component.name())) { case CONTROL -> "CONTROLLER"; case PORT -> "PORT_CANDIDATE"; case STORE -> "PATTERN_BAY"; default -> "CRAFTING_BAY"; };
            // Each position is re-expressed relative to the native template's crafting centre. A
            // member at core + (2, 0, -1) gets local position origin + (2, 0, -1).
            var local = abi.origin.offset(pos.getX() - base.core.getX(), pos.getY() - base.core.getY(), pos.getZ() - base.core.getZ());
            var member = make(abi.member, pos, local, Enum.valueOf(abi.role, role), component); members.add(member);
            // Pattern bays go to the pattern list and every other kind except controller and port
            // goes to the crafting list; the members list keeps all of them.
            if (kind(component.name()) == Kind.STORE) patterns.add(member);
            else if (kind(component.name()) != Kind.CONTROL && kind(component.name()) != Kind.PORT) crafting.add(member);
        }
        // Bounds of the hub's interior.
        var lo = hub.anchor().offset(1, 1, 1);
        // For a hub of size 5 this spans anchor + 1 through anchor + 3 on each axis, excluding the
        // outer shell.
        var hi = hub.anchor().offset(hub.size() - 2, hub.size() - 2, hub.size() - 2);
        var result = make(abi.result, base.owner.getBlockPos(), orientation, lo, hi, base.port.getBlockPos(), List.copyOf(members), List.copyOf(crafting), List.copyOf(patterns));
        // The attempt carries an empty list as its second argument plus the built result, and the
        // mount also keeps the set of component positions for skipPaint.
        return new Mount(hub, base.owner, base.port, make(abi.attempt, orientation, List.of(), result), Set.copyOf(base.all.keySet()), List.copyOf(owned));
    }

    public static Object attempt(BlockEntity owner) {
        // Returns the prebuilt native scan attempt for a mounted controller, or null when the
        // bridge is inactive or the controller is not mounted.
        var mount = singleton == null ? null : singleton.byOwner.get(owner); return mount == null ? null : mount.attempt;
    }

    /**
     * Tri-state result: null for an unmounted controller, otherwise whether every chunk column
     * under the hub is loaded, and false outside a server level.
     */
    public static Boolean loaded(BlockEntity owner) {
        var mount = singleton == null ? null : singleton.byOwner.get(owner);
        if (mount == null) return null;
        if (owner.getLevel() instanceof ServerLevel level) {
            var anchor = mount.hub.anchor();
            int last = mount.hub.size() - 1;
            // Block coordinates become chunk coordinates by shifting right 4. An anchor x of 30
            // with size 5 spans blocks 30 to 34, which are chunks 1 to 2.
            for (int x = anchor.getX() >> 4; x <= (anchor.getX() + last) >> 4; x++) {
                for (int z = anchor.getZ() >> 4; z <= (anchor.getZ() + last) >> 4; z++) {
                    if (!level.getChunkSource().hasChunk(x, z)) return false;
                }
            }
            return true;
        }
        return false;
    }

    public static void suspendWhenMissing(BlockEntity owner) {
        // Only mounted controllers are suspended; unmounted ones are left to native handling.
        if (singleton != null && singleton.byOwner.containsKey(owner)) call(singleton.abi.suspend, owner);
    }

    public static boolean skipPaint(BlockEntity blockEntity, BlockPos pos) {
        var mount = singleton == null ? null : singleton.byOwner.get(blockEntity);
        // True only for a mounted controller and a position outside its recorded components;
        // unmounted controllers never skip.
        return mount != null && !mount.components.contains(pos);
    }

    private static Object call(Method method, Object target, Object... args) {
        // Reflective failures, including exceptions thrown inside the native method, become
        // IllegalStateException, which tick catches as a RuntimeException.
        try { return method.invoke(target, args); } catch (ReflectiveOperationException e) { throw new IllegalStateException(method.toString(), e); }
    }

    private static Object make(Constructor<?> constructor, Object... args) {
        try { return constructor.newInstance(args); } catch (ReflectiveOperationException e) { throw new IllegalStateException(constructor.toString(), e); }
    }

    /**
     * Resolves every native class, constructor, method and field once; any lookup failure throws
     * out of the constructor and aborts register.
     */
    private static class Abi {
        final Class<?> ctrl, port, storage; final Class<? extends Enum> role; final Constructor<?> member, result, attempt; final Field issue; final BlockPos origin;
        /**
         * Clears the controller's stored scan issue before a refresh.
         */
        void clearIssue(Object owner) { try { issue.set(owner, null); } catch (IllegalAccessException e) { throw new IllegalStateException(e); } }
        final Method component, scan, attemptFormed, orientation, formed, persistent, portOwner, storageOwner, refresh, deform, suspend, persist;
        Abi() throws ReflectiveOperationException {
            final String base = "com." + "moakiee.ae2lt.", logic = base + "logic.craft.", be = base + "blockentity.";
            ctrl = Class.forName(be + "MatrixControllerBlockEntity"); port = Class.forName(be + "MatrixPortBlockEntity"); storage = Class.forName(be + "MatrixPatternStorageBlockEntity");
            var scanner = Class.forName(logic + "MatrixMultiblockScanner"); var componentType = Class.forName(logic + "MatrixMultiblockComponent");
            role = Class.forName(logic + "MatrixMultiblockRole").asSubclass(Enum.class); var memberType = Class.forName(logic + "MatrixMultiblockMember");
            var resultType = Class.forName(logic + "MatrixMultiblockScanResult"); var attemptType = Class.forName(logic + "MatrixMultiblockScanAttempt");
            component = scanner.getMethod("componentAt", BlockGetter.class, BlockPos.class);
            scan = scanner.getMethod("scan", Level.class, BlockPos.class, Direction.class); attemptFormed = attemptType.getMethod("formed");
            var template = Class.forName(logic + "MatrixMultiblockTemplate");
            // The template's crafting-centre constant is read once and reused as the origin for
            // every local member position.
            var originField = template.getDeclaredField("CRAFTING_CENTER_LOCAL"); originField.setAccessible(true); origin = (BlockPos) originField.get(null);
            member = memberType.getConstructor(BlockPos.class, BlockPos.class, role, componentType);
            // The result constructor is not public, so it is made accessible before use.
            result = resultType.getDeclaredConstructor(BlockPos.class, Direction.class, BlockPos.class, BlockPos.class, BlockPos.class, List.class, List.class, List.class); result.setAccessible(true);
            attempt = attemptType.getConstructor(Direction.class, List.class, resultType); orientation = ctrl.getMethod("getOrientation");
            formed = ctrl.getMethod("isFormed"); persistent = ctrl.getMethod("isPersistentStateOwner");
            portOwner = port.getMethod("getControllerPos"); storageOwner = storage.getMethod("getControllerPos");
            persist = ctrl.getMethod("persistRuntimeStateIfChanged");
            issue = ctrl.getDeclaredField("primaryScanIssue"); issue.setAccessible(true);
            refresh = ctrl.getDeclaredMethod("refreshStructure"); deform = ctrl.getDeclaredMethod("deform"); suspend = ctrl.getDeclaredMethod("suspendForUnloadedChunks");
            // These controller methods are declared rather than public-inherited, so each needs
            // accessibility before invoke.
            for (Method method : List.of(refresh, deform, suspend)) method.setAccessible(true);
        }
    }

    /**
     * Active mounts keyed by hub identity, so structurally equal hubs are never conflated.
     */
    private final Map<HubStructure, Mount> mounted = new IdentityHashMap<>();
    private record Mount(HubStructure hub, BlockEntity owner, BlockEntity port, Object attempt,
            Set<BlockPos> components, List<BlockPos> amplifiers) {}
    /**
     * Next game tick at which each scheduled hub is re-examined.
     */
    private final Map<HubStructure, Long> retry = new IdentityHashMap<>();
    /**
     * Reverse index from controller block entity to mount, kept in step with mounted for the
     * static hooks.
     */
    private final Map<BlockEntity, Mount> byOwner = new IdentityHashMap<>();
}
