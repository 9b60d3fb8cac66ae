// Stand-in for Molecular Manipulator's block registrations (package guessed): the multiblock parts by id, and the controllers' block entities.
package com.atir.molecularmanipulator.registry;

import com.atir.molecularmanipulator.block.MMPartBlock;
import com.atir.molecularmanipulator.blockentity.MatterFabricationBlockEntity;
import com.atir.molecularmanipulator.blockentity.MatterFabricationPatternAssemblyBlockEntity;
import com.atir.molecularmanipulator.blockentity.MatterFabricationPortBlockEntity;
import com.atir.molecularmanipulator.blockentity.MolecularCenterBlockEntity;
import com.atir.molecularmanipulator.blockentity.MolecularCenterCrystalBlockEntity;
import com.atir.molecularmanipulator.blockentity.OmniComputationCoreBlockEntity;
import com.atir.molecularmanipulator.blockentity.SingularityBlockEntity;
import com.atir.molecularmanipulator.blockentity.StarComputationEngineCoreBlockEntity;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MMBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("molecularmanipulator");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "molecularmanipulator");
    private static final Map<String, DeferredBlock<MMPartBlock>> PARTS = new LinkedHashMap<>();

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatterFabricationBlockEntity>> FABRICATION_BE =
            type("matter_fabrication_controller", MatterFabricationBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatterFabricationPortBlockEntity>> PORT_BE =
            type("matter_fabrication_port", MatterFabricationPortBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatterFabricationPatternAssemblyBlockEntity>> ASSEMBLY_BE =
            type("matter_fabrication_pattern_assembly", MatterFabricationPatternAssemblyBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OmniComputationCoreBlockEntity>> COMPUTATION_BE =
            type("omni_computation_controller", OmniComputationCoreBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MolecularCenterBlockEntity>> MOLECULAR_BE =
            type("molecular_center_controller", MolecularCenterBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MolecularCenterCrystalBlockEntity>> CRYSTAL_BE =
            type("molecular_center_coil", MolecularCenterCrystalBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SingularityBlockEntity>> SINGULARITY_BE =
            type("event_horizon_singularity_hub", SingularityBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StarComputationEngineCoreBlockEntity>> STAR_BE =
            type("star_computation_engine_core", StarComputationEngineCoreBlockEntity::new);

    static {
        part("matter_fabrication_controller", FABRICATION_BE);
        for (String id : new String[] {"matter_fabrication_core", "matter_fabrication_stabilizer", "matter_fabrication_coil"}) {
            part(id, null);
        }
        for (String id : new String[] {"matter_fabrication_item_input", "matter_fabrication_item_output",
                "matter_fabrication_fluid_input", "matter_fabrication_fluid_output"}) {
            part(id, PORT_BE);
        }
        part("matter_fabrication_pattern_assembly", ASSEMBLY_BE);
        part("omni_computation_controller", COMPUTATION_BE);
        for (String id : new String[] {"infinite_crafting_storage", "infinite_parallel_matrix", "universal_pattern_matrix",
                "computation_data_entangler", "computation_energy_stabilizer", "computation_output_node",
                "computation_crystal_pylon"}) {
            part(id, null);
        }
        part("molecular_center_controller", MOLECULAR_BE);
        part("molecular_center_core", null);
        part("molecular_center_stabilizer", null);
        part("molecular_center_coil", CRYSTAL_BE);
        part("event_horizon_singularity_hub", SINGULARITY_BE);
        for (String id : new String[] {"white_hole_resource_core", "black_hole_capture_node", "event_horizon_flux_pillar",
                "event_horizon_stabilizer", "event_horizon_lens", "singularity_crystal_tower"}) {
            part(id, null);
        }
        part("star_computation_engine_core", STAR_BE);
        for (String id : new String[] {"star_computation_observation_port", "star_orrery_engraved_plinth",
                "star_orrery_gilded_plinth", "reference_star_position_anchor", "quantum_star_position_anchor",
                "terminal_star_position_anchor"}) {
            part(id, null);
        }
    }

    private MMBlocks() {
    }

    /** The registered part block with this id (path in the molecularmanipulator namespace). */
    public static Block block(String id) {
        return PARTS.get(id).get();
    }

    public static boolean is(BlockState state, String id) {
        return state.is(block(id));
    }

    private static void part(String id, Supplier<? extends BlockEntityType<?>> blockEntity) {
        PARTS.put(id, BLOCKS.register(id, () -> new MMPartBlock(blockEntity)));
    }

    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> type(String name,
            BlockEntityType.BlockEntitySupplier<T> factory) {
        return BLOCK_ENTITIES.register(name, () -> new BlockEntityType<>(factory, Set.of(), null));
    }
}
