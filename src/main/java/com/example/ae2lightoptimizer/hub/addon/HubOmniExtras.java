/*
 * Connects hub structures to the star orrery and stationary singularity machines of the
 * com.atir.molecularmanipulator mod, reaching that mod only through reflection. register()
 * resolves the reflective handles once into the static star and singularity records. It also tells
 * HubStructures which extra block roles may join a hub, and drops cached member groups when a hub
 * is removed. Member positions are grouped by role lazily per hub in MEMBERS, keyed by object
 * identity, and the star and singularity queries share these groups. When an API failed to load or
 * the owner is not the expected hub role, most hooks fall back to the caller's reader, null or
 * false.
 */
package com.example.ae2lightoptimizer.hub.addon;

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
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

import org.slf4j.LoggerFactory;

public final class HubOmniExtras {
    private static final String PKG = "com.atir.molecularmanipulator.";
    /**
     * Indexed by tier number: ringSlot picks the anchor role with ANCHORS.get(tier), and
     * StarApi.load rejects any tier outside 0 to ANCHORS.size() - 1.
     */
    private static final List<String> ANCHORS = List.of("reference_star_position_anchor",
            "quantum_star_position_anchor", "terminal_star_position_anchor");
    // Block id of each singularity part mapped to its SingularityStructure$Type constant name.
    private static final Map<String, String> SINGULARITY_PARTS = Map.of(
            "white_hole_resource_core", "CORE",
            "black_hole_capture_node", "COLLECTION_NODE",
            "event_horizon_flux_pillar", "CONDUIT",
            "event_horizon_stabilizer", "STABILIZER",
            "event_horizon_lens", "GLASS",
            "singularity_crystal_tower", "SPIRE");
    // Lazily built per-hub member positions, grouped by block role.
    private static final Map<HubStructure, Map<String, List<BlockPos>>> MEMBERS = new IdentityHashMap<>();
    /**
     * Left null when its load failed, which disables the star roles in the acceptance predicate
     * and makes starMounted false.
     */
    private static StarApi star;
    private static SingularityApi singularity;

    private HubOmniExtras() {
    }

    /**
     * Each API loads in its own try, so a failure in one is logged and leaves the other usable.
     */
    static void register() {
        try {
            star = StarApi.load();
        } catch (ReflectiveOperationException | LinkageError error) {
            LoggerFactory.getLogger(HubOmniExtras.class).warn("OmniSequence star structure API unavailable", error);
        }
        try {
            singularity = SingularityApi.load();
        } catch (ReflectiveOperationException | LinkageError error) {
            LoggerFactory.getLogger(HubOmniExtras.class).warn(
                    "OmniSequence stationary singularity API unavailable", error);
        }
        // A star or singularity role joins a hub only if its API loaded; the role is read each
        // time the predicate runs.
        HubStructures.acceptAdditional(
                (level, pos, entity) -> {
                    String role = HubOmniSequence.role(level, pos);
                    return star != null && (role.equals("star_computation_observation_port")
                            || role.equals("star_orrery_engraved_plinth")
                            || role.equals("star_orrery_gilded_plinth")
                            || ANCHORS.contains(role))
                            || singularity != null && SINGULARITY_PARTS.containsKey(role);
                });
        HubStructures.listen(new HubStructures.Listener() {
            @Override
            public void removed(ServerLevel level, HubStructure hub, boolean unloading) {
                // The cached groups are dropped even while unloading, so a rebuilt hub regroups
                // its members; ports are only reset outside unloading, and hasChunkAt keeps the
                // reset from touching unloaded chunks.
                Map<String, List<BlockPos>> snapshot = MEMBERS.remove(hub);
                if (snapshot == null || unloading) {
                    return;
                }
                for (BlockPos port : snapshot.getOrDefault("star_computation_observation_port", List.of())) {
                    if (level.hasChunkAt(port)
                            && HubOmniSequence.role(level, port).equals("star_computation_observation_port")) {
                        setFormed(level, port, false);
                    }
                }
            }
        });
    }

    /**
     * Groups are built on the first call for a hub and then reused until the hub is removed, so
     * later role changes are not seen here; callers such as ringSlot and syncStar re-check the
     * role before using a position. Positions with an empty role are skipped, and order within a
     * group follows hub.members().
     */
    static List<BlockPos> positions(ServerLevel level, HubStructure hub, String role) {
        return MEMBERS.computeIfAbsent(hub, ignored -> {
            HashMap<String, List<BlockPos>> groups = new HashMap<>();
            for (BlockPos pos : hub.members()) {
                String id = HubOmniSequence.role(level, pos);
                if (!id.isEmpty()) {
                    groups.computeIfAbsent(id, key -> new ArrayList<>()).add(pos);
                }
            }
            return groups;
        }).getOrDefault(role, List.of());
    }

    /**
     * Returns null unless the owner is in a hub and its own block has exactly the given role.
     */
    private static HubStructure hub(BlockEntity owner, String role) {
        if (!HubOmniSequence.inHub(owner)
                || !HubOmniSequence.role(owner.getLevel(), owner.getBlockPos()).equals(role)) {
            return null;
        }
        return HubStructures.find((ServerLevel) owner.getLevel(), owner.getBlockPos());
    }

    public static boolean ownsBlueprint(BlockEntity owner) {
        return starMounted(owner) || stationary(owner);
    }

    public static boolean starMounted(BlockEntity owner) {
        return star != null && hub(owner, "star_computation_engine_core") != null;
    }

    /**
     * Readiness needs exactly one engine core in the hub and then, for the foundation, at least
     * one engraved and one gilded plinth, or otherwise at least four observation ports. With two
     * cores, unique is false and every position reads as OTHER.
     */
    public static BiFunction<BlockPos, Object, Object> starBody(BlockEntity owner, boolean foundation,
                                                               BiFunction<BlockPos, Object, Object> reader) {
        if (!starMounted(owner)) {
            return reader;
        }
        ServerLevel level = (ServerLevel) owner.getLevel();
        HubStructure hub = hub(owner, "star_computation_engine_core");
        boolean unique = positions(level, hub, "star_computation_engine_core").size() == 1;
        boolean ready = unique && (foundation
                ? !positions(level, hub, "star_orrery_engraved_plinth").isEmpty()
                && !positions(level, hub, "star_orrery_gilded_plinth").isEmpty()
                : positions(level, hub, "star_computation_observation_port").size() >= 4);
        Probes probe = foundation ? star.foundationProbe : star.bodyProbe;
        // Readiness is fixed when this is called, and the returned reader ignores both position
        // and material.
        return (pos, material) -> ready ? probe.match : probe.other;
    }

    /**
     * Rings sharing an anchor tier share one position list, and tierOffsets places each ring's
     * slots in it. For example, if rings 0 and 1 are both tier 0 with 3 and 5 slots, their offsets
     * are 0 and 3, so ring 1 slot 2 reads index 5.
     */
    public static BlockPos ringSlot(BlockEntity owner, int ring, int slot) {
        if (!starMounted(owner)) {
            return null;
        }
        ServerLevel level = (ServerLevel) owner.getLevel();
        HubStructure hub = hub(owner, "star_computation_engine_core");
        List<BlockPos> blocks = positions(level, hub, ANCHORS.get(star.tiers[ring]));
        int index = slot + star.tierOffsets[ring];
        // The result is null past the end of the group or when the stored block no longer has the
        // anchor role.
        if (index >= blocks.size()) {
            return null;
        }
        BlockPos pos = blocks.get(index);
        return HubOmniSequence.role(level, pos).equals(ANCHORS.get(star.tiers[ring])) ? pos : null;
    }

    public static BiFunction<BlockPos, Integer, Object> starRingReader(BlockEntity owner,
                                                                     BiFunction<BlockPos, Integer, Object> reader) {
        if (!starMounted(owner)) {
            return reader;
        }
        // One slot counter per ring, kept in the closure: each call for a ring advances to its
        // next slot whatever position is passed, so a fresh reader is needed per scan.
        int[] slots = new int[star.tiers.length];
        return (ignored, ring) -> {
            BlockPos pos = ringSlot(owner, ring, slots[ring]++);
            // A missing slot yields the ring probe's OTHER instead of calling the wrapped reader.
            return pos == null ? star.ringProbe.other : reader.apply(pos, ring);
        };
    }

    /**
     * Copies the engine's private formed field onto the engine block and onto every cached
     * position that is still an observation port.
     */
    public static void syncStar(BlockEntity owner) {
        ServerLevel level = (ServerLevel) owner.getLevel();
        HubStructure hub = hub(owner, "star_computation_engine_core");
        if (hub == null) {
            return;
        }
        boolean formed;
        try {
            formed = star.formation.getBoolean(owner);
        } catch (IllegalAccessException error) {
            throw new IllegalStateException(error);
        }
        setFormed(level, owner.getBlockPos(), formed);
        for (BlockPos port : positions(level, hub, "star_computation_observation_port")) {
            if (HubOmniSequence.role(level, port).equals("star_computation_observation_port")) {
                setFormed(level, port, formed);
            }
        }
    }

    private static void setFormed(ServerLevel level, BlockPos pos, boolean value) {
        BlockState state = level.getBlockState(pos);
        // Only blocks that declare a boolean "formed" property and hold a different value are
        // changed. Flag 2 sends the change to clients without neighbour updates, and capabilities
        // are invalidated so they are queried again.
        if (state.getBlock().getStateDefinition().getProperty("formed") instanceof BooleanProperty property
                && state.getValue(property) != value) {
            level.setBlock(pos, state.setValue(property, value), 2);
            level.invalidateCapabilities(pos);
        }
    }

    public static boolean isStarMember(Level level, BlockPos pos) {
        // Server levels only, and the position must belong to a hub.
        if (star == null || !(level instanceof ServerLevel world) || HubStructures.find(world, pos) == null) {
            return false;
        }
        String role = HubOmniSequence.role(level, pos);
        return role.equals("star_computation_observation_port") || ANCHORS.contains(role);
    }

    public static BlockEntity starOwner(Level level, BlockPos pos) {
        ServerLevel server = (ServerLevel) level;
        HubStructure hub = HubStructures.find(server, pos);
        List<BlockPos> owners = positions(server, hub, "star_computation_engine_core");
        // With zero or several engine cores in the hub there is no single owner, so the result is
        // null.
        if (owners.size() != 1) {
            return null;
        }
        BlockEntity owner = server.getBlockEntity(owners.getFirst());
        if (owner == null || !starMounted(owner) || !Boolean.TRUE.equals(invoke(star.formed, owner))) {
            return null;
        }
        // A formed engine owns observation ports outright; any other position is owned only if
        // isStarOrreryMember says so.
        return HubOmniSequence.role(level, pos).equals("star_computation_observation_port")
                || Boolean.TRUE.equals(invoke(star.owns, owner, pos)) ? owner : null;
    }

    public static boolean stationary(BlockEntity owner) {
        if (singularity == null || hub(owner, "event_horizon_singularity_hub") == null) {
            return false;
        }
        // The singularity counts as stationary only when its operation is IDLE, no embed is
        // requested, and its motion state has neither bodies nor portable entries.
        Object motion = invoke(singularity.motionAccessor, owner);
        return "IDLE".equals(((Enum<?>) invoke(singularity.operation, owner)).name())
                && !Boolean.TRUE.equals(invoke(singularity.embedding, owner))
                && !Boolean.TRUE.equals(invoke(singularity.hasBodies, motion))
                && !Boolean.TRUE.equals(invoke(singularity.hasPortable, motion));
    }

    public static boolean stationaryMotion(Object motion) {
        if (singularity == null) {
            return false;
        }
        try {
            // Reads the motion state's private machine field to find its block entity.
            return singularity.motionOwner.get(motion) instanceof BlockEntity owner && stationary(owner);
        } catch (IllegalAccessException error) {
            throw new IllegalStateException(error);
        }
    }

    public static Object singularityInspection(Level world, BlockPos pos, int version) {
        if (singularity == null || !(world instanceof ServerLevel level)) {
            return null;
        }
        HubStructure hub = HubStructures.find(level, pos);
        // An inspection is only built for a matching structure version, a position whose role is
        // the singularity hub, and a stationary machine there.
        if (hub == null || version != singularity.version
                || !HubOmniSequence.role(world, pos).equals("event_horizon_singularity_hub")) {
            return null;
        }
        BlockEntity owner = level.getBlockEntity(pos);
        if (owner == null || !stationary(owner)) {
            return null;
        }
        // Every hub block beyond the first counts as a conflict.
        int conflicts = positions(level, hub, "event_horizon_singularity_hub").size() - 1;
        // The hub block itself counts as the first correct part.
        int correct = 1;
        int missing = 0;
        HashMap<Object, Integer> needed = new HashMap<>();
        for (Map.Entry<String, String> entry : SINGULARITY_PARTS.entrySet()) {
            // Eight collection nodes are required and one of each other part; extra parts are
            // capped at the requirement. For example, with six nodes and all else present: correct
            // = 1 + 6 + 5 = 12, missing = 2, needed = {COLLECTION_NODE: 2}.
            int required = entry.getValue().equals("COLLECTION_NODE") ? 8 : 1;
            int available = Math.min(required, positions(level, hub, entry.getKey()).size());
            int lack = required - available;
            correct += available;
            missing += lack;
            if (lack > 0) {
                needed.put(singularity.parts.get(entry.getValue()), lack);
            }
        }
        // The position is passed only when parts are missing or conflicting, and null when the
        // structure is complete.
        return create(singularity.inspection, correct, missing, conflicts, 0, Map.copyOf(needed),
                missing + conflicts == 0 ? null : pos);
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        // Loads without initializing the class, using this class's loader.
        return Class.forName(PKG + name, false, HubOmniExtras.class.getClassLoader());
    }

    /**
     * Checked reflection failures become IllegalStateException, so callers need no catch.
     */
    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }

    private static Object create(Constructor<?> constructor, Object... args) {
        try {
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * Holds the MATCH and OTHER constants from a nested Probe class.
     */
    private record Probes(Object match, Object other) {
        static Probes load(String path) throws ReflectiveOperationException {
            Class<?> reader = type(path + "$Probe");
            return new Probes(reader.getField("MATCH").get(null), reader.getField("OTHER").get(null));
        }
    }

    private record StarApi(Probes bodyProbe, Probes foundationProbe, Probes ringProbe, int[] tiers, int[] tierOffsets,
                           Method formed, Method owns, Field formation) {
        /**
         * For each ring, tierOf gives its anchor tier, and the offset is the running total of
         * slotCount over earlier rings of that tier. An unknown tier throws a
         * ReflectiveOperationException, so register logs it and star stays null.
         */
        static StarApi load() throws ReflectiveOperationException {
            Class<?> rings = type("blockentity.StarOrreryRings");
            Class<?> engine = type("blockentity.StarComputationEngineCoreBlockEntity");
            int count = rings.getField("RINGS").getInt(null);
            int[] tiers = new int[count];
            int[] offsets = new int[count];
            int[] used = new int[ANCHORS.size()];
            Method tierOf = rings.getMethod("tierOf", int.class);
            Method slotCount = rings.getMethod("slotCount", int.class);
            for (int i = 0; i < count; i++) {
                int tier = (Integer) tierOf.invoke(null, i);
                if (tier < 0 || tier >= used.length) {
                    throw new NoSuchMethodException("Unknown star anchor tier");
                }
                tiers[i] = tier;
                offsets[i] = used[tier];
                used[tier] += (Integer) slotCount.invoke(null, i);
            }
            // The private formed field is made accessible because syncStar reads it directly.
            Field formed = engine.getDeclaredField("formed");
            formed.setAccessible(true);
            return new StarApi(
                    Probes.load("starcomputation.StarOrreryCoreStructure"),
                    Probes.load("starcomputation.StarOrreryFoundation"),
                    Probes.load("blockentity.StarOrreryRings"),
                    tiers, offsets,
                    engine.getMethod("isFormed"),
                    engine.getMethod("isStarOrreryMember", BlockPos.class),
                    formed);
        }
    }

    private record SingularityApi(Constructor<?> inspection, Map<String, Object> parts, int version,
                                  Method motionAccessor, Method operation, Method embedding, Method hasBodies,
                                  Method hasPortable, Field motionOwner) {
        /**
         * Resolves each SINGULARITY_PARTS type constant by name, so a missing constant fails the
         * whole load and singularity stays null.
         */
        static SingularityApi load() throws ReflectiveOperationException {
            Class<?> structure = type("blockentity.SingularityStructure");
            Class<?> inspection = type("blockentity.SingularityStructure$Inspection");
            Class<?> part = type("blockentity.SingularityStructure$Type");
            Class<?> machine = type("blockentity.SingularityBlockEntity");
            Class<?> motion = type("blockentity.SingularityMotionState");
            HashMap<String, Object> types = new HashMap<>();
            for (String name : SINGULARITY_PARTS.values()) {
                types.put(name, part.getField(name).get(null));
            }
            Field owner = motion.getDeclaredField("machine");
            owner.setAccessible(true);
            return new SingularityApi(
                    inspection.getConstructor(int.class, int.class, int.class, int.class, Map.class, BlockPos.class),
                    Map.copyOf(types), structure.getField("VERSION").getInt(null),
                    machine.getMethod("motion"), machine.getMethod("operation"), machine.getMethod("embedRequested"),
                    motion.getMethod("hasBodies"), motion.getMethod("hasPortable"), owner);
        }
    }
}
