/*
 * Fits a native Tianshu multiblock, reached only through reflection, into Lightning hub geometry.
 * register resolves the reflective API and hooks this class into CPU candidacy, amplifier claims,
 * structure membership and structure events. Once a hub with a controller forms, tick tries every
 * 20 game ticks to mount it. Mounting takes a CPU lease and an amplifier claim, records a Mount
 * and asks the controller to rescan. The static hooks loadedOverride, scanOverride and
 * skipNativePaint look up that Mount through byController and answer the controller's own queries.
 * The maps active, retry and byController are kept in step by tickMount and detach.
 */
package com.example.ae2lightoptimizer.hub.addon.tianshu;

import appeng.blockentity.crafting.CraftingBlockEntity;

import com.example.ae2lightoptimizer.hub.HubSharedPartArbitration;
import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;
import com.example.ae2lightoptimizer.hub.cpu.HubCpu;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

/** Adapts the native Tianshu multiblock as Lightning container geometry. */
public final class HubTianshu implements HubStructures.Listener {
  /**
   * Key under which every lease, amplifier claim and release of this adapter is recorded, so
   * registering and releasing must use the same string.
   */
  private static final String OWNER = "ae2lt:tianshu";
  /**
   * Role names returned by the native componentAt enum. AMPLIFIER_UNIT counts for hub membership,
   * but scanBase skips it and find adds back only the amplifiers allocated to this owner.
   */
  private static final Set<String> COMPONENTS = Set.of(
      "CONTROLLER", "PORT", "CASING", "COOLING", "GLASS", "MAIN_BASELINE", "MAIN_QUANTUM",
      "MAIN_OVERLOAD", "MAIN_MULTIDIMENSIONAL", "BLANK_UNIT", "STORAGE_UNIT", "PARALLEL_UNIT",
      "AMPLIFIER_UNIT", "CLOSED_LOOP_PATTERN_STORAGE", "CLOSED_LOOP_SEED_STORAGE");
  /**
   * Set once by register and never cleared; the static hooks return neutral answers while it is
   * null.
   */
  private static HubTianshu instance;

  private final Api api;
  /**
   * Mounted hubs. Identity maps compare hubs and block entities by reference, not equals.
   */
  private final Map<HubStructure, Mount> active = new IdentityHashMap<>();
  /**
   * Next game time at which tickMount may act for a hub. Having an entry also marks the hub as
   * holding a controller, which canClaimBase and assessCpu require.
   */
  private final Map<HubStructure, Long> retry = new IdentityHashMap<>();
  /**
   * Reverse index from the mounted controller block entity to its Mount, used by the static hooks.
   */
  private final Map<BlockEntity, Mount> byController = new IdentityHashMap<>();

  private HubTianshu(Api api) { this.api = api; }

  /**
   * Runs at most once and only when the ae2lt mod is loaded. A reflection or linkage failure logs
   * a warning and leaves the default geometry in place.
   */
  public static void register() {
    if (instance != null || !ModList.get().isLoaded("ae2lt")) {
      return;
    }
    try {
      // The Api constructor resolves every required class and method, so a missing one throws here
      // before any registration happens.
      HubTianshu candidate = new HubTianshu(new Api());
      instance = candidate;
      HubCpu.registerExternalCandidate(new HubCpu.ExternalCandidate() {
        @Override public String owner() { return OWNER; }
        @Override public int priority() { return 20; }
        @Override public HubSharedPartArbitration.CpuEligibility assess(ServerLevel level, HubStructure hub) {
          return candidate.assessCpu(level, hub);
        }
      });
      HubLightningAmplifiers.register(new HubLightningAmplifiers.ClaimantProvider() {
        @Override public String owner() { return OWNER; }
        @Override public int priority() { return 10; }
        @Override public boolean isAmplifier(ServerLevel level, BlockPos pos) {
          return "AMPLIFIER_UNIT".equals(candidate.role(level, pos));
        }
        @Override public OptionalInt assessMaxAmplifiers(ServerLevel level, HubStructure hub) {
          return candidate.assessAmplifierClaim(level, hub);
        }
      });
      // Lets hub detection count blocks whose native role is in COMPONENTS as hub members.
      HubStructures.acceptAdditional(candidate::isComponent);
      HubStructures.listen(candidate);
    } catch (ReflectiveOperationException | LinkageError invalid) {
      LoggerFactory.getLogger("AE2LpT/Tianshu")
          .warn("No supported native TimeWheel ABI; default Lightning geometry retained.", invalid);
    }
  }

  /**
   * Membership depends only on the native role at the position; the block entity argument is not
   * used.
   */
  private boolean isComponent(ServerLevel level, BlockPos pos, BlockEntity ignored) {
    return COMPONENTS.contains(role(level, pos));
  }

  private String role(Level level, BlockPos pos) {
    // componentAt is static, hence the null target; the enum constant's name is compared with the
    // COMPONENTS strings.
    return ((Enum<?>) call(api.component, null, level, pos)).name();
  }

  /**
   * Only hubs that contain a controller block entity get a retry entry. It is set to the current
   * time, so the next tick attempts a mount at once; other hubs are never mounted.
   */
  @Override public void formed(ServerLevel level, HubStructure hub) {
    for (BlockPos pos : hub.members()) {
      if (api.controller.isInstance(level.getBlockEntity(pos))) {
        retry.put(hub, level.getGameTime());
        return;
      }
    }
  }

  @Override public void tick(ServerLevel level, HubStructure hub) {
    // Any RuntimeException from tickMount, including reflective failures wrapped by call and
    // create, lands here.
    try {
      tickMount(level, hub);
    } catch (RuntimeException error) {
      // A failed commit must not keep a stale Lightning lease or retry the same native transition.
      retry.remove(hub);
      try {
        detach(level, hub, false);
      } catch (RuntimeException cleanupFailure) {
        error.addSuppressed(cleanupFailure);
      }
      LoggerFactory.getLogger("AE2LpT/Tianshu")
          .error("Native Tianshu hub adaptation failed at {}", hub.anchor(), error);
    }
  }

  /**
   * Throttled by retry. For example, with next = 1000 the tick at game time 1000 acts and pushes
   * next to 1020, so ticks 1001 to 1019 return early.
   */
  private void tickMount(ServerLevel level, HubStructure hub) {
    Long next = retry.get(hub);
    if (next == null || level.getGameTime() < next) {
      return;
    }
    // Rescheduled before any work, so every early return below also waits 20 ticks before the next
    // attempt.
    retry.put(hub, level.getGameTime() + 20L);
    Parts parts = find(level, hub);
    Mount current = active.get(hub);
    if (current != null) {
      // Controller and port are compared by identity; a replaced block entity or a failed rescan
      // unmounts. The retry entry is kept, so the hub can be mounted again later.
      if (parts == null || parts.controller != current.parts.controller
          || parts.port != current.parts.port) {
        detach(level, hub, false);
        return;
      }
      // A lease without members may still pick up ordinary CPU members later.
      HubCpu.ExternalLease lease = current.lease;
      if (lease.members().isEmpty()) {
        HubCpu.ExternalLease upgraded = HubCpu.tryUpgradeExternal(level, hub, OWNER,
            HubTianshu::supportedOrdinary);
        if (upgraded != null) {
          lease = upgraded;
        }
      }
      Budget extras = extras(lease);
      // Records compare their fields with equals, so a change in any position list or count, a new
      // lease or a new extra budget rebuilds the Mount and rescans the controller.
      if (!parts.equals(current.parts) || lease != current.lease
          || !extras.equals(current.extras)) {
        HubLightningAmplifiers.recordClaim(hub, OWNER, parts.amplifierPositions);
        Mount update = new Mount(hub, parts, lease, extras);
        active.put(hub, update);
        byController.put(parts.controller, update);
        call(api.scanNow, parts.controller);
      }
      return;
    }
    // First mount: the controller must own its persistent state, and its port must be unbound or
    // bound to this controller.
    if (parts == null || !(boolean) call(api.nativeOwner, parts.controller)) {
      return;
    }
    Object owning = call(api.getPortController, parts.port);
    if (owning != null && !parts.controller.getBlockPos().equals(owning)) {
      return;
    }
    // A Lightning container must never resume/adapt a Tianshu whose ordinary scan still sees a valid
    // computation geometry.
    Object ordinary = call(api.nativeScan, null, level, parts.controller.getBlockPos(), parts.facing);
    if ((boolean) call(api.scanFormed, ordinary) || (boolean) call(api.controllerFormed, parts.controller)) {
      return;
    }
    // A null lease means the CPU side declined; nothing is recorded and the next attempt comes 20
    // ticks later.
    HubCpu.ExternalLease lease = HubCpu.tryExternal(level, hub, OWNER, HubTianshu::supportedOrdinary);
    if (lease == null) {
      return;
    }
    // Record the amplifier claim before the controller rescans.
    HubLightningAmplifiers.recordClaim(hub, OWNER, parts.amplifierPositions);
    Mount mount = new Mount(hub, parts, lease, extras(lease));
    active.put(hub, mount);
    byController.put(parts.controller, mount);
    call(api.scanNow, parts.controller);
    // If the rescan with the override still leaves the controller unformed, detach gives back the
    // lease and the amplifier claim.
    if (!(boolean) call(api.controllerFormed, parts.controller)) {
      detach(level, hub, false);
    }
  }

  // Only plain AE2 crafting CPUs and loop-integrated CPUs are adopted as extra members.
  private static boolean supportedOrdinary(CraftingBlockEntity member) {
    // An exact class match, so subclasses of CraftingBlockEntity are rejected; the loop-integrated
    // CPU is matched by class name.
    return member.getClass() == CraftingBlockEntity.class
        || member.getClass().getName().equals(
            "com.example.ae2lightoptimizer.block.LoopIntegratedCpuBlockEntity");
  }

  /**
   * Removing the retry entry stops further mount attempts for this hub object. unloading chooses
   * between suspending and deforming the controller.
   */
  @Override public void removed(ServerLevel level, HubStructure hub, boolean unloading) {
    retry.remove(hub);
    detach(level, hub, unloading);
  }

  /**
   * Does nothing if the hub is not mounted. The finally block releases the index entry, the
   * amplifier claim and the CPU lease even when a reflective persist or deform call throws.
   */
  private void detach(ServerLevel level, HubStructure hub, boolean unloading) {
    Mount mount = active.remove(hub);
    if (mount == null) {
      return;
    }
    // Only touch a controller that is still live in this level.
    try {
      BlockEntity controller = mount.parts.controller;
      if (!controller.isRemoved() && controller.getLevel() == level) {
        // State is persisted before suspend or deform changes the controller.
        call(api.persist, controller);
        if (unloading) call(api.suspend, controller); else call(api.deform, controller);
      }
    } finally {
      byController.remove(mount.parts.controller);
      HubLightningAmplifiers.releaseClaim(hub, OWNER);
      HubCpu.releaseExternal(level, hub, OWNER, unloading);
    }
  }

  /**
   * Maps a core name such as "QUANTUM" through the tier enum's valueOf to its compute tier and
   * that tier's amplifier cap.
   */
  private int maxAmplifiersForMain(String main) {
    Object tier = call(api.tierFromName, null, main);
    Object computeTier = call(api.computeTierMethod, tier);
    return (int) call(api.maxAmplifierUnits, computeTier);
  }

  /**
   * Collects the non-amplifier parts of a hub. It returns null on any unloaded member, a second
   * controller, port or main core, a block entity of the wrong type, a missing or removed
   * controller or port, too many slots used, or a closed-loop storage bound to another port.
   */
  private BaseScan scanBase(ServerLevel level, HubStructure hub) {
    BlockEntity controller = null;
    BlockEntity port = null;
    String main = null;
    int storage = 0;
    int parallel = 0;
    List<BlockPos> components = new ArrayList<>();
    List<BlockPos> cores = new ArrayList<>();
    List<BlockPos> patterns = new ArrayList<>();
    List<BlockPos> seeds = new ArrayList<>();
    for (BlockPos pos : hub.members()) {
      if (!level.hasChunkAt(pos)) return null;
      BlockEntity blockEntity = level.getBlockEntity(pos);
      String role = role(level, pos);
      if (!COMPONENTS.contains(role) || "AMPLIFIER_UNIT".equals(role)) continue;
      BlockPos imm = pos.immutable();
      components.add(imm);
      switch (role) {
        case "CONTROLLER" -> { if (controller != null || !api.controller.isInstance(blockEntity)) return null; controller = blockEntity; }
        case "PORT" -> { if (port != null || !api.port.isInstance(blockEntity)) return null; port = blockEntity; }
        case "MAIN_BASELINE", "MAIN_QUANTUM", "MAIN_OVERLOAD", "MAIN_MULTIDIMENSIONAL" -> {
          // Keeps the core name after the prefix; for example MAIN_QUANTUM gives QUANTUM, the form
          // valueOf expects.
          if (main != null) return null; main = role.substring("MAIN_".length()); cores.add(imm);
        }
        case "BLANK_UNIT" -> cores.add(imm);
        case "STORAGE_UNIT" -> { storage++; cores.add(imm); }
        case "PARALLEL_UNIT" -> { parallel++; cores.add(imm); }
        case "CLOSED_LOOP_PATTERN_STORAGE" -> patterns.add(imm);
        case "CLOSED_LOOP_SEED_STORAGE" -> seeds.add(imm);
        default -> {}
      }
    }
    if (controller == null || port == null || main == null || controller.isRemoved() || port.isRemoved()) {
      return null;
    }
    // A MULTIDIMENSIONAL core has no slots, so any storage or parallel unit rejects it. Other
    // cores share 26 slots; 20 storage plus 7 parallel is 27 and fails.
    int systemSlots = "MULTIDIMENSIONAL".equals(main) ? 0 : 26;
    if (storage + parallel > systemSlots) return null;
    // Closed-loop storages must be unbound or bound to this structure's port.
    for (BlockPos pos : patterns) {
      if (!unboundOrOwned(level, pos, port, api.patternOwner)) return null;
    }
    for (BlockPos pos : seeds) {
      if (!unboundOrOwned(level, pos, port, api.seedOwner)) return null;
    }
    // The facing is passed to the native ordinary scan and to the scan result built by
    // scanOverride.
    Direction facing = controller.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING);
    return new BaseScan(controller, port, main, facing, List.copyOf(components), List.copyOf(cores),
        List.copyOf(patterns), List.copyOf(seeds), storage, parallel);
  }

  /**
   * Mirrors the mounting checks in tickMount. The ordinary-scan test is skipped once the hub is
   * mounted, because the mounted controller then reports itself formed.
   */
  private boolean canClaimBase(ServerLevel level, HubStructure hub, BaseScan base) {
    if (base == null || !retry.containsKey(hub)) return false;
    if (!(boolean) call(api.nativeOwner, base.controller)) return false;
    Object owning = call(api.getPortController, base.port);
    if (owning != null && !base.controller.getBlockPos().equals(owning)) return false;
    if (!active.containsKey(hub)) {
      Object ordinary = call(api.nativeScan, null, level, base.controller.getBlockPos(), base.facing);
      if ((boolean) call(api.scanFormed, ordinary) || (boolean) call(api.controllerFormed, base.controller)) {
        return false;
      }
    }
    return true;
  }

  /**
   * The claim is the smaller of the tier cap and the free slots. For example, with a cap of 8, 10
   * storage and 12 parallel units, 26 - 22 leaves 4, so the claim is 4.
   */
  private OptionalInt assessAmplifierClaim(ServerLevel level, HubStructure hub) {
    BaseScan base = scanBase(level, hub);
    if (!canClaimBase(level, hub, base)) return OptionalInt.empty();
    if ("MULTIDIMENSIONAL".equals(base.main)) {
      return OptionalInt.of(0);
    }
    int limit = Math.min(maxAmplifiersForMain(base.main),
        Math.max(0, 26 - base.storage - base.parallel));
    return OptionalInt.of(limit);
  }

  /**
   * Rebuilds a BaseScan from the found Parts so canClaimBase can run on it. The eligibility
   * carries whether the controller still has pending jobs.
   */
  private HubSharedPartArbitration.CpuEligibility assessCpu(ServerLevel level, HubStructure hub) {
    if (!retry.containsKey(hub)) return HubSharedPartArbitration.CpuEligibility.ineligible();
    Parts parts = find(level, hub);
    return parts != null && canClaimBase(level, hub,
        new BaseScan(parts.controller, parts.port, parts.main, parts.facing, parts.components,
            parts.cores, parts.patterns, parts.seeds, parts.storage, parts.parallel))
        ? HubSharedPartArbitration.CpuEligibility.eligible(hasPendingJobs(level, parts.controller))
        : HubSharedPartArbitration.CpuEligibility.ineligible();
  }

  /**
   * Pending work is persistent state in the live pool or a non-empty cpus list under CpuPool in
   * the saved machine state. If any optional saved-state member is missing, the answer is false.
   */
  private boolean hasPendingJobs(ServerLevel level, BlockEntity controller) {
    Object pool = call(api.getPool, controller);
    if ((boolean) call(api.hasPersistentState, pool)) return true;
    // Otherwise look for queued CPU entries in the saved machine state, if that API is available.
    if (api.savedDataGet == null || api.savedDataGetState == null || api.machineTypeTianshu == null
        || api.getMachineId == null) {
      return false;
    }
    try {
      Object data = api.savedDataGet.invoke(null, level);
      Object uuid = api.getMachineId.invoke(controller);
      if (data == null || uuid == null) return false;
      Object raw = api.savedDataGetState.invoke(data, api.machineTypeTianshu, uuid);
      return raw instanceof CompoundTag tag
          && tag.get("CpuPool") instanceof CompoundTag poolState
          && poolState.get("cpus") instanceof ListTag cpus
          && !cpus.isEmpty();
    } catch (ReflectiveOperationException ignored) {
      return false;
    }
  }

  /**
   * Combines the base scan with the current amplifier allocation. Unassigned amplifiers count
   * against the limits, but only this owner's amplifiers join the parts. For example, 10 storage,
   * 10 parallel, 4 owned and 3 unassigned make 27, so null is returned.
   */
  private Parts find(ServerLevel level, HubStructure hub) {
    BaseScan base = scanBase(level, hub);
    if (base == null) return null;
    HubSharedPartArbitration.AmplifierAllocation<BlockPos> allocation =
        HubLightningAmplifiers.resolve(level, hub);
    List<BlockPos> myAmps = allocation.owned(OWNER);
    List<BlockPos> unassigned = allocation.unassigned();
    int effectiveAmps = myAmps.size() + unassigned.size();
    if ("MULTIDIMENSIONAL".equals(base.main) ? effectiveAmps != 0
        : base.storage + base.parallel + effectiveAmps > 26
            || effectiveAmps > maxAmplifiersForMain(base.main)) return null;
    ArrayList<BlockPos> components = new ArrayList<>(base.baseComponents);
    ArrayList<BlockPos> cores = new ArrayList<>(base.baseCores);
    for (BlockPos amp : myAmps) { components.add(amp); cores.add(amp); }
    Set<BlockPos> componentSet = Set.copyOf(components);
    return new Parts(
        base.controller, base.port, base.main, base.facing, List.copyOf(components), List.copyOf(cores),
        base.patterns, base.seeds, List.copyOf(myAmps), componentSet, base.storage, base.parallel, myAmps.size());
  }

  /**
   * The block entity must be an instance of the class that declares the owner getter; a null port
   * position means unbound.
   */
  private static boolean unboundOrOwned(ServerLevel level, BlockPos storage, BlockEntity port, Method owner) {
    BlockEntity blockEntity = level.getBlockEntity(storage);
    if (!owner.getDeclaringClass().isInstance(blockEntity)) return false;
    Object attached = call(owner, blockEntity);
    return attached == null || port.getBlockPos().equals(attached);
  }

  /**
   * Returns null unless the adapter is registered, the level is server-side, the chunk is loaded
   * and the block entity there is mounted.
   */
  private static Mount current(Level level, BlockPos pos) {
    return instance == null || !(level instanceof ServerLevel) || !level.hasChunkAt(pos)
        ? null : instance.byController.get(level.getBlockEntity(pos));
  }

  /**
   * Tri-state answer: null when the controller at pos is not mounted, false when its hub changed
   * or part of the hub cube is unloaded, and true otherwise.
   */
  public static Boolean loadedOverride(Level level, BlockPos pos) {
    Mount mount = current(level, pos);
    if (mount == null) return null;
    HubStructure hub = mount.hub;
    // The controller must still belong to the hub it was mounted on.
    if (HubStructures.find((ServerLevel) level, pos) != hub) return false;
    BlockPos low = hub.anchor();
    BlockPos high = low.offset(hub.size() - 1, hub.size() - 1, hub.size() - 1);
    // Shifting by 4 turns block coordinates into chunk coordinates. An anchor x of 30 with size 5
    // ends at 34, so chunk columns 1 through 2 are checked.
    for (int x = low.getX() >> 4; x <= high.getX() >> 4; x++) {
      for (int z = low.getZ() >> 4; z <= high.getZ() >> 4; z++) if (!level.hasChunk(x, z)) return false;
    }
    return true;
  }

  /**
   * Totals storage and accelerator threads of the leased CPU members. Negative values count as
   * zero, and both sums saturate at their type's maximum instead of overflowing.
   */
  private static Budget extras(HubCpu.ExternalLease lease) {
    long bytes = 0L;
    int threads = 0;
    for (CraftingBlockEntity member : lease.members()) {
      long next = Math.max(0L, member.getStorageBytes());
      bytes = Long.MAX_VALUE - bytes < next ? Long.MAX_VALUE : bytes + next;
      threads = (int) Math.min(Integer.MAX_VALUE, (long)threads + Math.max(0, member.getAcceleratorThreads()));
    }
    return new Budget(bytes, threads);
  }

  /**
   * Builds the native scan attempt for a mounted controller from the cached Parts. It returns null
   * when the controller is not mounted, its hub is not fully loaded, or any leased member is gone
   * or replaced.
   */
  public static Object scanOverride(Level level, BlockPos pos, Direction facing) {
    Mount mount = current(level, pos);
    if (mount == null || !Boolean.TRUE.equals(loadedOverride(level, pos))) return null;
    Api api = instance.api;
    Parts parts = mount.parts;
    HubStructure hub = mount.hub;
    Object tier = call(api.tierFromName, null, parts.main);
    Object profile = call(api.calculate, null, tier, parts.storage, parts.parallel, parts.amplifiers);
    long bytes = (long) call(api.bytes, profile);
    int dispatch = (int) call(api.dispatch, profile);
    for (CraftingBlockEntity member : mount.lease.members()) {
      if (member.isRemoved() || !level.hasChunkAt(member.getBlockPos())
          || level.getBlockEntity(member.getBlockPos()) != member) {
        return null;
      }
    }
    // Saturating addition: if the extra bytes would pass Long.MAX_VALUE, the result is clamped to
    // it.
    bytes = Long.MAX_VALUE - bytes < mount.extras.bytes ? Long.MAX_VALUE : bytes + mount.extras.bytes;
    dispatch = (int) Math.min(Integer.MAX_VALUE, (long)dispatch + mount.extras.accelerators);
    // The calculator profile is used as is unless leased members add capacity; then it is rebuilt
    // with the summed bytes and dispatch rate and keeps the other profile values.
    if (!mount.lease.members().isEmpty()) {
      profile = create(api.profile, tier, parts.storage, parts.parallel, parts.amplifiers, bytes,
          dispatch, call(api.copies, profile), call(api.unbounded, profile), call(api.capped, profile));
    }
    Object features = create(api.functions, parts.patterns.size(), parts.seeds.size());
    // The interior runs from anchor + 1 to anchor + size - 2 on each axis; for size 7 that is
    // offsets 1 through 5.
    int end = hub.size() - 2;
    Object scanResult = create(api.result, pos, facing, hub.anchor().offset(1, 1, 1),
        hub.anchor().offset(end, end, end), parts.port.getBlockPos(), parts.components,
        parts.cores, parts.patterns, parts.seeds, profile, features);
    return create(api.attempt, scanResult, List.of());
  }

  /**
   * Returning true tells the controller to skip painting at pos: no level, an unloaded chunk, or a
   * position outside the mounted parts. Unmounted controllers are never skipped.
   */
  public static boolean skipNativePaint(BlockEntity controller, BlockPos pos) {
    if (instance == null) return false;
    Mount mount = instance.byController.get(controller);
    if (mount == null) return false;
    Level level = controller.getLevel();
    // Paint only loaded positions that belong to the mounted structure.
    return level == null || !level.hasChunkAt(pos) || !mount.parts.componentSet.contains(pos);
  }

  /**
   * components and cores include this owner's amplifiers; componentSet is the same positions for
   * fast lookup by skipNativePaint.
   */
  private record Parts(
      BlockEntity controller, BlockEntity port, String main, Direction facing,
      List<BlockPos> components, List<BlockPos> cores, List<BlockPos> patterns, List<BlockPos> seeds,
      List<BlockPos> amplifierPositions, Set<BlockPos> componentSet, int storage, int parallel, int amplifiers) {}
  /**
   * Scan result without amplifiers; find adds the allocated ones.
   */
  private record BaseScan(
      BlockEntity controller, BlockEntity port, String main, Direction facing,
      List<BlockPos> baseComponents, List<BlockPos> baseCores, List<BlockPos> patterns,
      List<BlockPos> seeds, int storage, int parallel) {}
  /**
   * Extra capacity summed from the leased ordinary CPU members.
   */
  private record Budget(long bytes, int accelerators) {}
  /**
   * Everything a mounted hub needs: its parts, its CPU lease and the budget taken from that lease.
   */
  private record Mount(HubStructure hub, Parts parts, HubCpu.ExternalLease lease, Budget extras) {}

  /**
   * All required members are field initializers, which run before the constructor body, so any
   * missing one throws and stops register.
   */
  private static final class Api {
    final Class<?> controller = type("blockentity.TianshuSupercomputerControllerBlockEntity");
    final Class<?> port = type("blockentity.TianshuSupercomputerPortBlockEntity");
    final Class<?> tier = type("logic.tianshu.CpuMainCoreTier");
    final Class<?> computeTier = type("logic.compute.ComputeTier");
    final Class<?> poolType = type("crafting.timewheel.TimeWheelCraftingCpuPool");
    final Class<?> profileType = type("logic.tianshu.CpuInternalCoreProfile");
    final Class<?> functionType = type("logic.tianshu.TianshuFunctionProfile");
    final Class<?> resultType = type("logic.tianshu.TianshuMultiblockScanResult");
    final Class<?> attemptType = type("logic.tianshu.TianshuMultiblockScanAttempt");
    final Class<?> scanner = type("logic.tianshu.TianshuMultiblockScanner");
    final Method component = scanner.getMethod("componentAt", Level.class, BlockPos.class);
    final Method nativeScan = scanner.getMethod(
        "scan", Level.class, BlockPos.class, Direction.class);
    final Method scanFormed = attemptType.getMethod("formed");
    final Method controllerFormed = controller.getMethod("isFormed");
    final Method nativeOwner = controller.getMethod("isPersistentStateOwner");
    final Method getPortController = port.getMethod("getControllerPos");
    final Method patternOwner = type("blockentity.TianshuPatternStorageBlockEntity").getMethod("getPortPos");
    final Method seedOwner = type("blockentity.TianshuSeedStorageBlockEntity").getMethod("getPortPos");
    final Method tierFromName = tier.getMethod("valueOf", String.class);
    final Method computeTierMethod = tier.getMethod("computeTier");
    final Method maxAmplifierUnits = computeTier.getMethod("maxAmplifierUnits");
    final Method getPool = controller.getMethod("getTimeWheelCraftingCpuPool");
    final Method hasPersistentState = poolType.getMethod("hasPersistentState");
    final Method calculate = type("logic.tianshu.CpuInternalCoreCalculator").getMethod(
        "calculate", tier, int.class, int.class, int.class);
    final Method bytes = profileType.getMethod("storageBytes");
    final Method dispatch = profileType.getMethod("successfulDispatchesPerTick");
    final Method copies = profileType.getMethod("maxCopiesPerTick");
    final Method unbounded = profileType.getMethod("unboundedBatch");
    final Method capped = profileType.getMethod("parallelCapped");
    final Method scanNow = controller.getMethod("scanNow");
    final Method persist = controller.getMethod("persistRuntimeStateIfChanged");
    /**
     * Private controller methods are made accessible so detach can invoke them.
     */
    final Method suspend = privateMethod(controller, "suspendForUnloadedChunks");
    final Method deform = privateMethod(controller, "deform");
    // Optional; left null when the saved machine state API is missing.
    final Method savedDataGet;
    final Method savedDataGetState;
    final Method getMachineId;
    final Object machineTypeTianshu;
    final Constructor<?> profile = profileType.getConstructor(tier, int.class, int.class, int.class, long.class,
        int.class, long.class, boolean.class, boolean.class);
    final Constructor<?> functions = functionType.getConstructor(int.class, int.class);
    final Constructor<?> result = resultType.getConstructor(BlockPos.class, Direction.class, BlockPos.class, BlockPos.class,
        BlockPos.class, List.class, List.class, List.class, List.class, profileType, functionType);
    final Constructor<?> attempt = attemptType.getConstructor(resultType, List.class);

    /**
     * The four optional members are resolved together. A failure partway leaves the rest null, and
     * hasPendingJobs checks all four before using any.
     */
    Api() throws ReflectiveOperationException {
      Method getSavedData = null;
      Method getState = null;
      Method machineIdMethod = null;
      Object tianshuType = null;
      try {
        Class<?> savedDataType = type("logic.persistence.ControllerMachineStateSavedData");
        Class<?> machineType = Class.forName(
            "com.moakiee.ae2lt.logic.persistence.ControllerMachineStateSavedData$MachineType");
        getSavedData = savedDataType.getMethod("get", ServerLevel.class);
        getState = savedDataType.getMethod("getState", machineType, UUID.class);
        // Enum.valueOf throws IllegalArgumentException for a missing constant, which is why that
        // exception is caught as well.
        tianshuType = Enum.valueOf(machineType.asSubclass(Enum.class), "TIANSHU");
        machineIdMethod = controller.getMethod("getMachineId");
      } catch (ReflectiveOperationException | IllegalArgumentException ignored) {}
      savedDataGet = getSavedData;
      savedDataGetState = getState;
      machineTypeTianshu = tianshuType;
      getMachineId = machineIdMethod;
    }

    /**
     * Resolves a class by its suffix under the ae2lt base package.
     */
    private static Class<?> type(String tail) throws ClassNotFoundException {
      return Class.forName("com.moakiee.ae2lt." + tail);
    }
    private static Method privateMethod(Class<?> type, String name)
        throws ReflectiveOperationException {
      Method method = type.getDeclaredMethod(name);
      method.setAccessible(true);
      return method;
    }
  }

  /**
   * Wraps reflective failures in IllegalStateException, an unchecked exception that tick catches
   * and answers by detaching.
   */
  private static Object create(Constructor<?> constructor, Object... args) {
    try { return constructor.newInstance(args); }
    catch (ReflectiveOperationException e) { throw new IllegalStateException("native TimeWheel scan result", e); }
  }
  /**
   * A null target calls a static method. Failures are wrapped as in create and name the method
   * called.
   */
  private static Object call(Method method, Object target, Object... args) {
    try { return method.invoke(target, args); }
    catch (ReflectiveOperationException e) { throw new IllegalStateException("native TimeWheel call: " + method.getName(), e); }
  }
}
