/*
 * Lets an external mod's multiblock controllers accept this hub's structures as their own layout,
 * through reflection on that mod's structure classes. When the mod is loaded, register loads three
 * reflective bindings independently: fabrication, computation and molecular. It adds member
 * filters so the mod's blocks join hubs, and it drops cached scans when a hub is removed. Queries
 * such as inspect, inspectComputation, controller, serviceBays and molecularPositions then scan
 * hub members by block id and build the mod's own inspection, part and layout objects. A binding
 * that failed to load stays null and makes its queries return null, false or empty.
 */
package com.example.ae2lightoptimizer.hub.addon;

import com.example.ae2lightoptimizer.hub.HubStructure;
import com.example.ae2lightoptimizer.hub.HubStructures;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

public final class HubOmniSequence {
   /**
    * Block ids are matched by this registry namespace; role maps every other namespace to the
    * empty string, so foreign blocks never match any role set.
    */
   private static final String MOD = "molecularmanipulator";
   private static final String WELL = "matter_fabrication_";
   private static final Set<String> REQUIRED;
   private static final Set<String> SERVICES;
   private static final Set<String> SINGLETON_SERVICES;
   private static final Set<String> COMPONENTS;
   private static final String COMPUTATION = "omni_computation_controller";
   private static final Set<String> COMPUTATION_CORES;
   private static final String MOLECULAR = "molecular_center_controller";
   private static final String MOLECULAR_CRYSTAL = "molecular_center_coil";
   private static final Set<String> MOLECULAR_COMPONENTS;
   /**
    * Gives crystal positions a fixed order by Y, then X, then Z, so the index of a crystal lines
    * up with the mod's crystal slot list.
    */
   private static final Comparator<Vec3i> SHARD_ORDER;
   /**
    * Each of these three bindings stays null when its load threw, and every query checks its own
    * binding before using it.
    */
   private static Api api;
   private static MolecularApi molecularApi;
   private static ComputationApi computationApi;
   /**
    * Caches one scan per hub, keyed by object identity rather than equals; the removal listener in
    * register drops the entry.
    */
   private static final IdentityHashMap<HubStructure, Well> wells = new IdentityHashMap<>();

   public static void register() {
      // The extras are registered before any binding loads, whether or not those loads later
      // succeed.
      if (ModList.get().isLoaded(MOD)) {
         HubOmniExtras.register();

         try {
            api = Api.load();
            // Because && binds tighter than ||, a service block needs a block entity to be
            // accepted, while components and required parts are accepted without one.
            HubStructures.acceptAdditional((level, pos, entity) -> {
               String roleId = role(level, pos);
               return COMPONENTS.contains(roleId) || REQUIRED.contains(roleId) || SERVICES.contains(roleId) && entity != null;
            });
            HubStructures.listen(new HubStructures.Listener() {
               @Override
               public void removed(ServerLevel level, HubStructure structure, boolean unloaded) {
                  wells.remove(structure);
               }
            });
         } catch (ReflectiveOperationException | LinkageError incompatible) {
            LoggerFactory.getLogger(HubOmniSequence.class).warn("OmniSequence fabrication API unavailable", incompatible);
         }

         try {
            computationApi = ComputationApi.load();
         } catch (ReflectiveOperationException | LinkageError incompatible) {
            LoggerFactory.getLogger(HubOmniSequence.class).warn("OmniSequence computation API unavailable", incompatible);
         }

         try {
            molecularApi = MolecularApi.load();
            HubStructures.acceptAdditional((level, pos, entity) -> {
               // Registered only once the molecular binding has loaded, so a failed load leaves
               // these blocks out of hubs.
               return MOLECULAR_COMPONENTS.contains(role(level, pos));
            });
         } catch (ReflectiveOperationException | LinkageError incompatible) {
            LoggerFactory.getLogger(HubOmniSequence.class).warn("OmniSequence molecular crystal API unavailable", incompatible);
         }
      }
   }

   static String role(Level level, BlockPos pos) {
      // Reads the block currently at pos, so the result follows block changes even when the hub's
      // cached scan does not.
      ResourceLocation id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
      return MOD.equals(id.getNamespace()) ? id.getPath() : "";
   }

   public static boolean inHub(BlockEntity entity) {
      if (entity.getLevel() instanceof ServerLevel level && !entity.isRemoved()) {
         HubStructure structure = HubStructures.find(level, entity.getBlockPos());
         // The identity check rejects an entity whose position now holds a different block entity
         // instance, even when that position is still a hub member.
         return structure != null && structure.members().contains(entity.getBlockPos()) && level.getBlockEntity(entity.getBlockPos()) == entity;
      } else {
         return false;
      }
   }

   public static boolean ownsBlueprint(BlockEntity entity) {
      if (!inHub(entity)) {
         return false;
      } else {
         String roleId = role(entity.getLevel(), entity.getBlockPos());
         // Each role counts only while its binding is loaded, so a fabrication controller owns
         // nothing if the fabrication binding failed.
         return api != null && roleId.equals("matter_fabrication_controller")
            || computationApi != null && roleId.equals(COMPUTATION)
            || molecularApi != null && roleId.equals(MOLECULAR)
            || HubOmniExtras.ownsBlueprint(entity);
      }
   }

   public static boolean hasComputationController(Level level, BlockPos position) {
      if (computationApi != null && level instanceof ServerLevel server) {
         // An unloaded chunk yields false without asking the level for a block entity.
         BlockEntity entity = server.hasChunkAt(position) ? server.getBlockEntity(position) : null;
         return entity != null && ownsBlueprint(entity) && role(server, position).equals(COMPUTATION);
      } else {
         return false;
      }
   }

   public static Object inspectComputation(Level level, BlockPos position) {
      if (!hasComputationController(level, position)) {
         return null;
      } else {
         ServerLevel server = (ServerLevel)level;
         HubStructure structure = HubStructures.find(server, position);
         // Counts every controller but each core kind once, so duplicate cores are tolerated while
         // duplicate controllers are conflicts.
         int controllers = 0;
         HashSet<String> cores = new HashSet<>();

         for (BlockPos member : structure.members()) {
            String roleId = role(server, member);
            if (roleId.equals(COMPUTATION)) {
               controllers++;
            }

            if (COMPUTATION_CORES.contains(roleId)) {
               cores.add(roleId);
            }
         }

         // Example: with the 7 core kinds, 5 present and 2 controllers, missing is 2, conflicts 1
         // and total 8, so 8 - 3 = 5 parts are reported satisfied and the layout is incomplete.
         int missing = COMPUTATION_CORES.size() - cores.size();
         int conflicts = Math.max(0, controllers - 1);
         int total = COMPUTATION_CORES.size() + 1;
         boolean formed = missing == 0 && conflicts == 0;
         return create(
            computationApi.inspection,
            total,
            total - Math.min(total, missing + conflicts),
            missing,
            conflicts,
            formed,
            formed ? computationApi.current : computationApi.incomplete
         );
      }
   }

   public static boolean molecularMounted(BlockEntity entity) {
      return molecularApi != null && inHub(entity) && role(entity.getLevel(), entity.getBlockPos()).equals(MOLECULAR);
   }

   public static Object molecularLayout(Level level, BlockPos position) {
      if (molecularApi != null && level instanceof ServerLevel server) {
         HubStructure structure = HubStructures.find(server, position);
         if (structure != null && role(server, position).equals(MOLECULAR)) {
            BlockEntity entity = server.getBlockEntity(position);
            // A controller in a hub reports the incomplete layout unless molecularPositions
            // resolves a full crystal set; a position that is not one yields null.
            return entity != null && molecularPositions(entity) != null ? molecularApi.current : molecularApi.incomplete;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   public static BlockPos[] molecularPositions(BlockEntity entity) {
      if (!molecularMounted(entity)) {
         return null;
      } else {
         ServerLevel server = (ServerLevel)entity.getLevel();
         HubStructure structure = HubStructures.find(server, entity.getBlockPos());
         // Exactly one molecular controller is required; zero or several make the layout
         // unresolvable.
         if (HubOmniExtras.positions(server, structure, MOLECULAR).size() != 1) {
            return null;
         } else {
            for (String part : MOLECULAR_COMPONENTS) {
               if (HubOmniExtras.positions(server, structure, part).isEmpty()) {
                  return null;
               }
            }

            List<BlockPos> crystalPositions = HubOmniExtras.positions(server, structure, MOLECULAR_CRYSTAL);
            // The crystal count must equal the mod's slot list size, which load already checked
            // against the mod's declared crystal count.
            if (crystalPositions.size() != molecularApi.nativeParts.size()) {
               return null;
            } else {
               List<BlockPos> ordered = new ArrayList<>();

               for (BlockPos crystalPosition : crystalPositions) {
                  // Each crystal position must hold a block entity of the mod's crystal class; any
                  // other entity, or none, fails the whole layout.
                  if (!molecularApi.crystal.isInstance(server.getBlockEntity(crystalPosition))) {
                     return null;
                  }

                  ordered.add(crystalPosition);
               }

               // Example: crystals at (0,1,0), (1,0,0) and (0,0,5) sort to (0,0,5), (1,0,0),
               // (0,1,0), so slot 0 is the lowest crystal.
               ordered.sort(SHARD_ORDER);
               return ordered.toArray(BlockPos[]::new);
            }
         }
      }
   }

   public static BlockEntity molecularCrystal(BlockEntity entity, Object part) {
      BlockPos[] positions = molecularPositions(entity);
      if (positions == null) {
         return null;
      } else {
         // The part is looked up in the mod's slot list; an unknown part gives -1 and so null. The
         // index is valid because positions has the same length as that list.
         int index = molecularApi.nativeParts.indexOf(part);
         return index >= 0 ? entity.getLevel().getBlockEntity(positions[index]) : null;
      }
   }

   // Scans the hub once for fabrication controllers, required parts and service ports; cached per hub.
   private static Well stations(ServerLevel level, HubStructure structure) {
      // The scan runs once per hub object; later calls return the cached Well until the hub is
      // removed.
      return wells.computeIfAbsent(structure, ignored -> {
         List<BlockPos> controllers = new ArrayList<>();
         List<BlockPos> live = new ArrayList<>();
         HashSet<String> found = new HashSet<>();
         HashSet<String> singletons = new HashSet<>();
         int duplicatePorts = 0;

         for (BlockPos pos : structure.members()) {
            String roleId = role(level, pos);
            if (roleId.equals("matter_fabrication_controller")) {
               controllers.add(pos);
            }

            if (REQUIRED.contains(roleId)) {
               found.add(roleId);
            }

            // Service ports count only while they have a block entity, matching the member filter
            // in register.
            if (SERVICES.contains(roleId) && level.getBlockEntity(pos) != null) {
               live.add(pos);
               // Pattern assembly is not a singleton service, so any number of those ports add no
               // conflicts, while a second item input adds one.
               if (SINGLETON_SERVICES.contains(roleId) && !singletons.add(roleId)) {
                  duplicatePorts++;
               }
            }
         }

         // Example: two controllers and two item inputs give no owner and conflicts 1 + 1 = 2;
         // missing counts required kinds absent, from 0 to 3.
         return new Well(
            controllers.size() == 1 ? controllers.getFirst() : null,
            List.copyOf(live),
            REQUIRED.size() - found.size(),
            duplicatePorts + Math.max(0, controllers.size() - 1)
         );
      });
   }

   public static Object inspect(Level level, List<BlockPos> anchors) {
      // The anchor at the controller part's index, found when the binding loaded, is taken as the
      // controller's world position.
      if (api != null && level instanceof ServerLevel server && anchors.size() > api.controllerIndex) {
         BlockPos position = anchors.get(api.controllerIndex);
         HubStructure structure = HubStructures.find(server, position);
         if (structure != null && structure.members().contains(position) && role(server, position).equals("matter_fabrication_controller")) {
            Well well = stations(server, structure);
            int total = REQUIRED.size() + 1;
            // Example: 3 required kinds plus the controller make total 4; one missing kind and no
            // conflicts report 3 of 4. The min keeps the satisfied count from going below zero.
            int defects = Math.min(total, well.missing + well.conflicts);
            return create(api.inspection, total, total - defects, well.missing, well.conflicts);
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   public static BlockEntity controller(BlockEntity entity) {
      if (api != null && inHub(entity)) {
         ServerLevel level = (ServerLevel)entity.getLevel();
         Well well = stations(level, HubStructures.find(level, entity.getBlockPos()));
         // A service port resolves to its controller only when the cached scan is complete,
         // conflict-free and lists this port, and the port's block is still a service role.
         if (well.owner != null
            && well.missing == 0
            && well.conflicts == 0
            && well.services.contains(entity.getBlockPos())
            && SERVICES.contains(role(level, entity.getBlockPos()))) {
            BlockEntity controller = level.getBlockEntity(well.owner);
            if (controller != null && !controller.isRemoved() && role(level, well.owner).equals("matter_fabrication_controller")) {
               try {
                  // The mod's own formed flag decides the result; anything other than TRUE,
                  // including null, yields null.
                  return Boolean.TRUE.equals(api.formed.invoke(controller)) ? controller : null;
               } catch (ReflectiveOperationException error) {
                  // A reflection failure here is raised as an unchecked error rather than treated
                  // as unformed.
                  throw new IllegalStateException("OmniSequence controller status unavailable", error);
               }
            } else {
               return null;
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   public static List<?> serviceBays(BlockEntity controller) {
      ServerLevel level = (ServerLevel)controller.getLevel();
      Well well = stations(level, HubStructures.find(level, controller.getBlockPos()));
      // Only the hub's single owning controller gets bays, and only while the scan reports no
      // missing parts or conflicts.
      if (!controller.getBlockPos().equals(well.owner) || well.missing != 0 || well.conflicts != 0) {
         return List.of();
      } else {
         Direction facing = controller.getBlockState().getValue(HorizontalDirectionalBlock.FACING);
         // Bay coordinates are relative to the controller's facing. Example, facing north: left is
         // east and back is south, so delta (2,1,-3) maps to x 2, y 1 + controllerY, z -3 +
         // controllerZ.
         Direction left = facing.getClockWise();
         Direction back = facing.getOpposite();
         List<Object> bays = new ArrayList<>();

         for (BlockPos service : well.services) {
            BlockPos delta = service.subtract(controller.getBlockPos());
            bays.add(create(api.part, project(delta, left), delta.getY() + api.controllerY, project(delta, back) + api.controllerZ, api.casing));
         }

         return List.copyOf(bays);
      }
   }

   private static int project(BlockPos delta, Direction direction) {
      // Dot product of the horizontal offset with the direction's unit step, giving the signed
      // distance along that direction.
      return delta.getX() * direction.getStepX() + delta.getZ() * direction.getStepZ();
   }

   private static Object create(Constructor<?> constructor, Object... arguments) {
      try {
         // Arguments must match the looked-up constructor's parameter types in order; boxed ints
         // and booleans are unboxed by reflection.
         return constructor.newInstance(arguments);
      } catch (ReflectiveOperationException error) {
         throw new IllegalStateException("OmniSequence native structure record unavailable", error);
      }
   }

   static {
      REQUIRED = Set.of("matter_fabrication_core", "matter_fabrication_stabilizer", "matter_fabrication_coil");
      SERVICES = Set.of(
         "matter_fabrication_item_input",
         "matter_fabrication_item_output",
         "matter_fabrication_fluid_input",
         "matter_fabrication_fluid_output",
         "matter_fabrication_pattern_assembly"
      );
      // Same as SERVICES without pattern assembly; a second port of any of these kinds counts as a
      // conflict.
      SINGLETON_SERVICES = Set.of(
         "matter_fabrication_item_input",
         "matter_fabrication_item_output",
         "matter_fabrication_fluid_input",
         "matter_fabrication_fluid_output"
      );
      // Blocks accepted as hub members by the fabrication filter without any role check of their
      // own.
      COMPONENTS = Set.of(
         "infinite_crafting_storage",
         "infinite_parallel_matrix",
         "universal_pattern_matrix",
         "computation_data_entangler",
         "computation_energy_stabilizer",
         "computation_output_node",
         "computation_crystal_pylon",
         "molecular_center_core",
         "star_computation_observation_port",
         "reference_star_position_anchor",
         "event_horizon_flux_pillar",
         "event_horizon_stabilizer",
         "event_horizon_lens"
      );
      COMPUTATION_CORES = Set.of(
         "infinite_crafting_storage",
         "infinite_parallel_matrix",
         "universal_pattern_matrix",
         "computation_data_entangler",
         "computation_energy_stabilizer",
         "computation_output_node",
         "computation_crystal_pylon"
      );
      MOLECULAR_COMPONENTS = Set.of("molecular_center_coil", "molecular_center_core", "molecular_center_stabilizer");
      SHARD_ORDER = Comparator.comparingInt(Vec3i::getY).thenComparingInt(Vec3i::getX).thenComparingInt(Vec3i::getZ);
   }

   /**
    * Holds what the fabrication binding needs: constructors for inspection and part records, the
    * casing part type, the controller's index in the part list, its Y and Z offsets, and the
    * formed check.
    */
   private record Api(Constructor<?> inspection, Constructor<?> part, Object casing, int controllerIndex, int controllerY, int controllerZ, Method formed) {
      static Api load() throws ReflectiveOperationException {
         // Classes are resolved without running their static initializers; the static parts method
         // and fields are then read through reflection.
         Class<?> model = type("MatterFabricationStructure");
         Class<?> part = type("MatterFabricationStructure$Part");
         Class<?> partType = type("MatterFabricationStructure$PartType");
         Class<?> inspection = type("MatterFabricationStructure$Inspection");
         List<?> parts = (List<?>)model.getMethod("parts").invoke(null);
         Method controller = model.getMethod("isController", part);
         int index = -1;

         for (int i = 0; i < parts.size(); i++) {
            if (Boolean.TRUE.equals(controller.invoke(null, parts.get(i)))) {
               if (index >= 0) {
                  // Thrown as a NoSuchMethodException so that register's
                  // ReflectiveOperationException handler catches it and leaves the binding null.
                  throw new NoSuchMethodException("Non-unique fabrication controller");
               }

               index = i;
            }
         }

         if (index < 0) {
            throw new NoSuchMethodException("No fabrication controller");
         } else {
            return new Api(
               inspection.getConstructor(int.class, int.class, int.class, int.class),
               part.getConstructor(int.class, int.class, int.class, partType),
               partType.getField("CASING").get(null),
               index,
               model.getField("CONTROLLER_Y").getInt(null),
               model.getField("CONTROLLER_Z").getInt(null),
               type("MatterFabricationBlockEntity").getMethod("isStructureFormed")
            );
         }
      }

      /**
       * Resolves a class by simple name within the mod's block entity package, using this class's
       * loader.
       */
      private static Class<?> type(String name) throws ClassNotFoundException {
         return Class.forName("com.atir.molecularmanipulator.blockentity." + name, false, HubOmniSequence.class.getClassLoader());
      }
   }

   private record ComputationApi(Constructor<?> inspection, Object current, Object incomplete) {
      static ComputationApi load() throws ReflectiveOperationException {
         // Reuses the fabrication binding's class lookup, so the computation binding can load even
         // when the fabrication load failed.
         Class<?> layout = Api.type("OmniComputationStructure$StructureLayout");
         Class<?> inspection = Api.type("OmniComputationStructure$Inspection");
         return new ComputationApi(
            inspection.getConstructor(int.class, int.class, int.class, int.class, boolean.class, layout),
            layout.getField("CURRENT").get(null),
            layout.getField("INCOMPLETE").get(null)
         );
      }
   }

   private record MolecularApi(Object current, Object incomplete, Class<?> crystal, List<?> nativeParts) {
      static MolecularApi load() throws ReflectiveOperationException {
         Class<?> layout = Api.type("MolecularCenterStructure$StructureLayout");
         Class<?> shards = Api.type("MolecularCenterPatternShards");
         List<?> parts = List.copyOf((List<?>)shards.getMethod("crystals").invoke(null));
         // An empty list, or a size that differs from the declared crystal count, rejects the
         // binding so crystal indexes always match slots.
         if (!parts.isEmpty() && parts.size() == shards.getField("CRYSTAL_COUNT").getInt(null)) {
            return new MolecularApi(layout.getField("CURRENT").get(null), layout.getField("INCOMPLETE").get(null), Api.type("MolecularCenterCrystalBlockEntity"), parts);
         } else {
            throw new NoSuchMethodException("Unknown molecular crystal slot contract");
         }
      }
   }

   /**
    * Owner is null unless exactly one fabrication controller was found; services lists the service
    * ports with block entities; missing and conflicts feed inspect and the formed checks.
    */
   private record Well(BlockPos owner, List<BlockPos> services, int missing, int conflicts) {
   }
}
