// Stand-in for Lightning Tech's (ae2lt) machine registrations (package guessed): the Matter Matrix and Tianshu parts and their block entities.
package com.moakiee.ae2lt.block;

import com.moakiee.ae2lt.blockentity.MatrixControllerBlockEntity;
import com.moakiee.ae2lt.blockentity.MatrixPatternStorageBlockEntity;
import com.moakiee.ae2lt.blockentity.MatrixPortBlockEntity;
import com.moakiee.ae2lt.blockentity.TianshuPatternStorageBlockEntity;
import com.moakiee.ae2lt.blockentity.TianshuSeedStorageBlockEntity;
import com.moakiee.ae2lt.blockentity.TianshuSupercomputerControllerBlockEntity;
import com.moakiee.ae2lt.blockentity.TianshuSupercomputerPortBlockEntity;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LightningMachines {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ae2lt");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ae2lt");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatrixControllerBlockEntity>> MATRIX_CONTROLLER_BE =
            type("matrix_controller", MatrixControllerBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatrixPortBlockEntity>> MATRIX_PORT_BE =
            type("matrix_port", MatrixPortBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatrixPatternStorageBlockEntity>> MATRIX_PATTERN_STORAGE_BE =
            type("matrix_pattern_storage", MatrixPatternStorageBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TianshuSupercomputerControllerBlockEntity>> TIANSHU_CONTROLLER_BE =
            type("tianshu_controller", TianshuSupercomputerControllerBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TianshuSupercomputerPortBlockEntity>> TIANSHU_PORT_BE =
            type("tianshu_port", TianshuSupercomputerPortBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TianshuPatternStorageBlockEntity>> TIANSHU_PATTERN_STORAGE_BE =
            type("tianshu_pattern_storage", TianshuPatternStorageBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TianshuSeedStorageBlockEntity>> TIANSHU_SEED_STORAGE_BE =
            type("tianshu_seed_storage", TianshuSeedStorageBlockEntity::new);

    /** The lightning amplifier, a part both the Matter Matrix and the Tianshu can use. */
    public static final DeferredBlock<MachinePartBlock> AMPLIFIER_UNIT = part("amplifier_unit", "AMPLIFIER_UNIT", null);

    public static final DeferredBlock<MachinePartBlock> MATRIX_CONTROLLER = part("matrix_controller", "MATRIX_CONTROLLER", MATRIX_CONTROLLER_BE);
    public static final DeferredBlock<MachinePartBlock> MATRIX_PORT = part("matrix_port", "MATRIX_PORT", MATRIX_PORT_BE);
    public static final DeferredBlock<MachinePartBlock> BASIC_MAIN_CORE = part("basic_main_core", "BASIC_MAIN_CORE", null);
    public static final DeferredBlock<MachinePartBlock> STABLE_MAIN_CORE = part("stable_main_core", "STABLE_MAIN_CORE", null);
    public static final DeferredBlock<MachinePartBlock> MULTIDIMENSIONAL_MAIN_CORE =
            part("multidimensional_main_core", "MULTIDIMENSIONAL_MAIN_CORE", null);
    public static final DeferredBlock<MachinePartBlock> THREAD_UNIT = part("thread_unit_basic", "THREAD_UNIT_BASIC", null);
    public static final DeferredBlock<MachinePartBlock> THERMAL_CONTROL_UNIT =
            part("thermal_control_unit_basic", "THERMAL_CONTROL_UNIT_BASIC", null);
    public static final DeferredBlock<MachinePartBlock> PATTERN_STORAGE =
            part("pattern_storage_basic", "PATTERN_STORAGE_BASIC", MATRIX_PATTERN_STORAGE_BE);

    public static final DeferredBlock<MachinePartBlock> TIANSHU_CONTROLLER = part("tianshu_controller", "CONTROLLER", TIANSHU_CONTROLLER_BE);
    public static final DeferredBlock<MachinePartBlock> TIANSHU_PORT = part("tianshu_port", "PORT", TIANSHU_PORT_BE);
    public static final DeferredBlock<MachinePartBlock> TIANSHU_CASING = part("tianshu_casing", "CASING", null);
    public static final DeferredBlock<MachinePartBlock> MAIN_BASELINE = part("main_baseline", "MAIN_BASELINE", null);
    public static final DeferredBlock<MachinePartBlock> MAIN_QUANTUM = part("main_quantum", "MAIN_QUANTUM", null);
    public static final DeferredBlock<MachinePartBlock> MAIN_OVERLOAD = part("main_overload", "MAIN_OVERLOAD", null);
    public static final DeferredBlock<MachinePartBlock> MAIN_MULTIDIMENSIONAL = part("main_multidimensional", "MAIN_MULTIDIMENSIONAL", null);
    public static final DeferredBlock<MachinePartBlock> STORAGE_UNIT = part("storage_unit", "STORAGE_UNIT", null);
    public static final DeferredBlock<MachinePartBlock> PARALLEL_UNIT = part("parallel_unit", "PARALLEL_UNIT", null);
    public static final DeferredBlock<MachinePartBlock> CLOSED_LOOP_PATTERN_STORAGE =
            part("closed_loop_pattern_storage", "CLOSED_LOOP_PATTERN_STORAGE", TIANSHU_PATTERN_STORAGE_BE);
    public static final DeferredBlock<MachinePartBlock> CLOSED_LOOP_SEED_STORAGE =
            part("closed_loop_seed_storage", "CLOSED_LOOP_SEED_STORAGE", TIANSHU_SEED_STORAGE_BE);

    private LightningMachines() {
    }

    private static DeferredBlock<MachinePartBlock> part(String name, String part,
            Supplier<? extends BlockEntityType<?>> blockEntity) {
        return BLOCKS.register(name, () -> new MachinePartBlock(part, blockEntity));
    }

    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> type(String name,
            BlockEntityType.BlockEntitySupplier<T> factory) {
        return BLOCK_ENTITIES.register(name, () -> new BlockEntityType<>(factory, Set.of(), null));
    }
}
