/*
 * Connects the hub shell to the optional data_energistics mod's Trinity multiblock, reaching all
 * of that mod's types through reflection held in one Api object. register adds a predicate so
 * HubStructures accepts Trinity blocks, depots and tower or plane segments as hub members, and
 * subscribes this adapter to hub formation and removal. The static match entry point turns a hub
 * containing a Trinity Data Core into a success or failure result of the mod's
 * StructureMatchResult type. The match results and listener events share three maps: hubs mounted
 * per core, cores detached from a removed hub, and CPU layers per hub, which cpuLayer reads. Both
 * static entry points return null until register has built the adapter.
 */
package com.example.ae2lightoptimizer.hub.addon;

import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

/** Trinity recognition inside the hub shell, resolving the optional mod's types reflectively without initializing them. */
public final class HubDataEnergistics implements HubStructures.Listener {
    private static final String DATA = "com.fish_dan_.data_energistics.";
    private static final String MDL = "com.modularmc.mdl.api.multiblock.";
    /**
     * Set only once the Api has resolved, so a null value means the integration is off and both
     * static entry points return null.
     */
    private static HubDataEnergistics instance;

    private final Api api;
    /**
     * Core block entity to the hub its last successful "main" match used; weak keys let unloaded
     * entities drop out.
     */
    private final Map<BlockEntity, HubStructure> mounted = new WeakHashMap<>();
    /**
     * Keyed by hub identity, filled by "cpu" matches and cleared when that hub is removed.
     */
    private final Map<HubStructure, Map<BlockPos, Integer>> cpuLayers = new IdentityHashMap<>();
    /**
     * Cores whose hub was removed while they stayed loaded; a "main" match for them reports an
     * incomplete shell instead of passing through.
     */
    private final Map<BlockEntity, Boolean> detached = new WeakHashMap<>();

    private HubDataEnergistics(Api api) {
        this.api = api;
    }

    public static void register() {
        // The mod id check runs first, so no reflective lookup happens when the mod is absent.
        if (!ModList.get().isLoaded("data_energistics")) {
            return;
        }
        try {
            // Api throws while resolving a missing class or member; the catch below then logs a
            // warning and leaves the integration unregistered.
            HubDataEnergistics created = new HubDataEnergistics(new Api());
            instance = created;
            HubStructures.acceptAdditional((level, pos, entity) ->
                    created.api.component.isInstance(level.getBlockState(pos).getBlock())
                            || created.api.depot.isInstance(entity)
                            || created.towerSegment(level, pos)
                            || created.planeSegment(level, pos));
            HubStructures.listen(created);
        } catch (ReflectiveOperationException | LinkageError incompatible) {
            LoggerFactory.getLogger(HubDataEnergistics.class)
                    .warn("Data Energistics Trinity integration API unavailable", incompatible);
        }
    }

    // Accepts the upper segments of a distribution tower whose base block entity sits directly below.
    private boolean towerSegment(ServerLevel level, BlockPos position) {
        BlockState state = level.getBlockState(position);
        if (!api.tower.isInstance(state.getBlock())) return false;
        // Part 0 is the base itself, which carries the block entity; only parts 1 and 2 are
        // accepted here.
        int part = part(state);
        if (part < 1 || part > 2) return false;
        // A part-2 block at y=66 gives a base at y=64, and the loop then expects parts 0, 1 and 2
        // of the same block at y=64, 65 and 66.
        BlockPos base = position.below(part);
        if (!api.towerBase.isInstance(level.getBlockEntity(base))) return false;
        for (int i = 0; i <= 2; i++) {
            BlockState segment = level.getBlockState(base.above(i));
            if (!segment.is(state.getBlock()) || part(segment) != i) return false;
        }
        return true;
    }

    private static int part(BlockState state) {
        Property<?> property = state.getBlock().getStateDefinition().getProperty("part");
        // Yields -1 when the block has no "part" property or its value is not an Integer, which
        // fails every check in towerSegment.
        return property != null && state.getValue(property) instanceof Integer value ? value : -1;
    }

    private boolean planeSegment(ServerLevel level, BlockPos position) {
        BlockState state = level.getBlockState(position);
        if (!api.planeSegment.isInstance(state.getBlock())) return false;
        // center is called statically with the segment's own position and state to find the
        // plane's central block.
        BlockPos center = (BlockPos) invoke(api.planeCenter, null, position, state);
        if (center == null || !level.hasChunkAt(center)) return false;
        BlockEntity owner = level.getBlockEntity(center);
        if (!api.planeBase.isInstance(owner) || owner.isRemoved()) return false;
        Object layout = invoke(api.planeLayout, owner);
        StateDefinition<Block, BlockState> properties = state.getBlock().getStateDefinition();
        // The segment is a member only if its facing matches the owner's layout facing and the
        // layout contains its segment index.
        return state.getValue(properties.getProperty("facing")) == invoke(api.planeFacing, layout)
                && (boolean) invoke(api.planeContains, layout, state.getValue(properties.getProperty("segment")));
    }

    @Override
    public void formed(ServerLevel level, HubStructure hub) {
        // Clearing the detached flag before the recheck lets the core's next "main" match proceed
        // normally inside the new hub.
        for (BlockPos pos : hub.members()) {
            BlockEntity entity = level.getBlockEntity(pos);
            if (api.owner.isInstance(entity)) {
                detached.remove(entity);
                invoke(api.recheck, entity);
            }
        }
    }

    @Override
    public void removed(ServerLevel level, HubStructure hub, boolean unloading) {
        cpuLayers.remove(hub);
        // Iterates a copy because matching entries are removed from mounted inside the loop.
        for (Map.Entry<BlockEntity, HubStructure> entry : List.copyOf(mounted.entrySet())) {
            if (entry.getValue() != hub) continue;
            BlockEntity entity = entry.getKey();
            mounted.remove(entity);
            // On unload no recheck is requested; otherwise a loaded, live core is marked detached
            // and asked to re-evaluate its structure.
            if (!unloading && entity != null && !entity.isRemoved() && level.hasChunkAt(entity.getBlockPos())) {
                detached.put(entity, Boolean.TRUE);
                invoke(api.recheck, entity);
            }
        }
    }

    public static Object match(Object view, BlockPos anchor, Direction facing, String structure) {
        HubDataEnergistics adapter = instance;
        // The view must be the mod's LevelView, whose private level field is read below to reach
        // the ServerLevel.
        if (adapter == null || !adapter.api.level.getDeclaringClass().isInstance(view)) return null;
        if (!"main".equals(structure) && !"cpu".equals(structure) && !"crafting".equals(structure)) return null;
        if (!(read(adapter.api.level, view) instanceof ServerLevel level) || !level.hasChunkAt(anchor)) return null;
        BlockEntity owner = level.getBlockEntity(anchor);
        if (!adapter.api.owner.isInstance(owner)) return null;
        return adapter.match(level, owner, facing, structure);
    }

    private Object match(ServerLevel level, BlockEntity owner, Direction facing, String structure) {
        BlockPos anchor = owner.getBlockPos();
        HubStructure hub = HubStructures.find(level, anchor);
        if (hub == null) {
            // A detached core that still reports itself formed gets a failure; once it no longer
            // is, the flag is dropped and null is returned.
            if ("main".equals(structure) && detached.containsKey(owner)) {
                if ((boolean) invoke(api.formed, owner)) return failure(anchor, facing, "Integration Hub shell is incomplete");
                detached.remove(owner);
            }
            return null;
        }
        // The anchor must itself be a hub member, not merely inside the hub's bounds.
        if (!hub.members().contains(anchor)) return null;

        Object kind = api.kinds.get(structure);
        ArrayList<BlockPos> positions = new ArrayList<>();
        BlockPos depotPosition = null;
        Object depotType = null;
        for (BlockPos pos : hub.members()) {
            BlockEntity entity = level.getBlockEntity(pos);
            // Any second Data Core among the members fails the match, whichever structure is asked
            // for.
            if (entity != owner && api.owner.isInstance(entity)) {
                return failure(anchor, facing, "More than one Trinity Data Core inside the Integration Hub");
            }
            Block block = level.getBlockState(pos).getBlock();
            // A member counts when it contributes to the requested kind; for "crafting" it must
            // also be a pattern core entity.
            if (api.component.isInstance(block) && (boolean) invoke(api.contributes, block, kind)
                    && (!"crafting".equals(structure) || api.patternCore.isInstance(entity))) {
                positions.add(pos);
            }
            if ("main".equals(structure) && api.depot.isInstance(entity)) {
                if (depotPosition != null) {
                    return failure(anchor, facing, "More than one Trinity Information Exchange Depot inside the Integration Hub");
                }
                Object previous = invoke(api.depotHost, entity);
                // A depot already hosted by a different core is refused; an unhosted depot or one
                // hosted by this owner is accepted.
                if (previous != null && previous != owner) {
                    return failure(anchor, facing, "Trinity Information Exchange Depot belongs to another controller");
                }
                depotPosition = pos;
                depotType = invoke(api.depotType, entity);
            }
        }
        if (positions.isEmpty()) {
            return failure(anchor, facing, "Missing Trinity " + structure + " core inside the Integration Hub");
        }
        if ("cpu".equals(structure)) {
            HashMap<BlockPos, Integer> layers = new HashMap<>();
            for (int i = 0; i < positions.size(); i++) {
                // Layers follow member iteration order: with a start of 2 and an end of 4, five
                // cores get 2, 3, 4, 4, 4.
                layers.put(positions.get(i), Math.min(api.cpuRepeatStart + i, api.cpuRepeatEnd));
            }
            cpuLayers.put(hub, Map.copyOf(layers));
        }

        Object context = context();
        // The depot is appended only after layer assignment and the empty check, so it gets no CPU
        // layer and cannot stand in for a core.
        if (depotPosition != null) {
            positions.add(depotPosition);
            invoke(api.recordDepot, null, context, depotPosition, depotType);
        }
        // Only "main" matches record the mounting that removed later uses to detach the core.
        if ("main".equals(structure)) mounted.put(owner, hub);
        return invoke(api.success, null, false, facing, List.copyOf(positions), context);
    }

    /**
     * Resolves a part's layer only when the owner and the part lie in the same hub and a "cpu"
     * match has filled that hub's layers.
     */
    public static Integer cpuLayer(BlockEntity owner, BlockPos part) {
        HubDataEnergistics adapter = instance;
        if (adapter == null || !(owner.getLevel() instanceof ServerLevel level)) return null;
        HubStructure hub = HubStructures.find(level, owner.getBlockPos());
        if (hub == null || hub != HubStructures.find(level, part)) return null;
        Map<BlockPos, Integer> layers = adapter.cpuLayers.get(hub);
        return layers == null ? null : layers.get(part);
    }

    /**
     * Wraps the reason in a diagnostic with this adapter's id and the anchor, then builds a
     * failure result with a fresh context.
     */
    private Object failure(BlockPos anchor, Direction facing, String reason) {
        Object diagnostic = invoke(api.diagnostic, null,
                "ae2lpt:trinity_hub_geometry", reason, anchor, Collections.emptyList());
        return invoke(api.failure, null, facing, context(), diagnostic);
    }

    private Object context() {
        try {
            return api.newContext.newInstance();
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Trinity Integration Hub match context", error);
        }
    }

    /**
     * InvocationTargetException is a ReflectiveOperationException, so exceptions thrown by the
     * called method also surface as IllegalStateException.
     */
    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Trinity Integration Hub method " + method.getName(), error);
        }
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException error) {
            throw new IllegalStateException("Trinity Integration Hub world view", error);
        }
    }

    /**
     * Field initializers run in declaration order, so the plane methods must stay below
     * planeSegment and planeBase, and planeFacing and planeContains below planeLayout.
     */
    private static final class Api {
        private final Class<?> owner = type(DATA + "common.blockentity.trinity.TrinityDataCoreBlockEntity");
        private final Class<?> component = type(DATA + "common.trinity.core.TrinityCoreComponent");
        private final Class<?> depot = type(DATA + "common.blockentity.trinity.TrinityInformationExchangeDepotBlockEntity");
        private final Class<?> patternCore = type(DATA + "common.trinity.pattern.TrinityPatternCore");
        private final Class<?> tower = type(DATA + "common.block.tower.DataDistributionTowerBlock");
        private final Class<?> towerBase = type(DATA + "common.blockentity.tower.DataDistributionTowerBlockEntity");
        private final Class<?> planeSegment = type(DATA + "common.block.plane.AreaPlaneSegmentBlock");
        private final Class<?> planeBase = type(DATA + "common.blockentity.plane.AreaPlaneBlockEntity");
        private final Field level;
        private final Method contributes;
        private final Method recheck;
        private final Method formed;
        private final Method depotHost;
        private final Method depotType;
        private final Method recordDepot;
        private final Method success;
        private final Method failure;
        private final Method diagnostic;
        private final Constructor<?> newContext;
        private final Method planeCenter = planeSegment.getMethod("center", BlockPos.class, BlockState.class);
        private final Method planeLayout = planeBase.getMethod("layout");
        private final Method planeFacing = planeLayout.getReturnType().getMethod("facing");
        private final Method planeContains = planeLayout.getReturnType().getMethod("containsSegment", int.class);
        private final Map<String, Object> kinds;
        private final int cpuRepeatStart;
        private final int cpuRepeatEnd;

        private Api() throws ReflectiveOperationException {
            Class<?> kind = type(DATA + "common.trinity.core.TrinityCoreKind");
            Class<?> cpuProfile = type(DATA + "common.trinity.core.TrinityDataCoreCpuCoreProfile");
            cpuRepeatStart = cpuProfile.getField("REPEAT_START_Y").getInt(null);
            cpuRepeatEnd = cpuProfile.getField("REPEAT_END_Y").getInt(null);
            Class<?> view = type(DATA + "common.trinity.autobuild.LevelTrackingStructureWorldViewFactory$LevelView");
            // setAccessible is needed because level is fetched with getDeclaredField and is read
            // from outside its class.
            level = view.getDeclaredField("level");
            level.setAccessible(true);
            contributes = component.getMethod("contributesToKind", kind);
            recheck = owner.getMethod("requestStructureRecheck");
            formed = owner.getMethod("isStructureFormed");
            depotHost = depot.getMethod("compartmentHost");
            depotType = depot.getMethod("compartmentType");
            Class<?> context = type(MDL + "PatternMatchContext");
            Class<?> result = type(MDL + "StructureMatchResult");
            Class<?> diag = type(MDL + "PatternDiagnostic");
            // The depot type parameter is taken from compartmentType's return type, so the record
            // call matches whatever type the depot reports.
            recordDepot = type(DATA + "common.multiblock.json.matching.JsonMultiBlockCompartmentPredicate")
                    .getMethod("recordMatchedCompartment", context, BlockPos.class, depotType.getReturnType());
            newContext = context.getConstructor();
            success = result.getMethod("success", boolean.class, Direction.class, List.class, context);
            failure = result.getMethod("failure", Direction.class, context, diag);
            diagnostic = diag.getMethod("of", String.class, String.class, BlockPos.class, List.class);
            // Each structure name accepted by match maps to one kind constant read from the mod's
            // static fields.
            kinds = Map.of(
                    "main", kind.getField("STORAGE_TYPES").get(null),
                    "cpu", kind.getField("PARALLEL_CPU").get(null),
                    "crafting", kind.getField("PATTERN_PROCESSING").get(null));
        }

        private static Class<?> type(String name) throws ClassNotFoundException {
            // Passing false loads the class without running its static initializers.
            return Class.forName(name, false, HubDataEnergistics.class.getClassLoader());
        }
    }
}
