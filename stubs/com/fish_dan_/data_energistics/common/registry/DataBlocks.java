// Stand-in for Data Energistics' block registrations (package and ids guessed): the Trinity, tower and area plane blocks.
package com.fish_dan_.data_energistics.common.registry;

import com.fish_dan_.data_energistics.common.block.DataMachineBlock;
import com.fish_dan_.data_energistics.common.block.plane.AreaPlaneSegmentBlock;
import com.fish_dan_.data_energistics.common.block.tower.DataDistributionTowerBlock;
import com.fish_dan_.data_energistics.common.block.trinity.TrinityCoreBlock;
import com.fish_dan_.data_energistics.common.blockentity.plane.AreaPlaneBlockEntity;
import com.fish_dan_.data_energistics.common.blockentity.tower.DataDistributionTowerBlockEntity;
import com.fish_dan_.data_energistics.common.blockentity.trinity.TrinityDataCoreBlockEntity;
import com.fish_dan_.data_energistics.common.blockentity.trinity.TrinityInformationExchangeDepotBlockEntity;
import com.fish_dan_.data_energistics.common.blockentity.trinity.TrinityPatternCoreBlockEntity;
import com.fish_dan_.data_energistics.common.trinity.core.TrinityCoreKind;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DataBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("data_energistics");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "data_energistics");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrinityDataCoreBlockEntity>> DATA_CORE_BE =
            type("trinity_data_core", TrinityDataCoreBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrinityInformationExchangeDepotBlockEntity>> DEPOT_BE =
            type("trinity_information_exchange_depot", TrinityInformationExchangeDepotBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TrinityPatternCoreBlockEntity>> PATTERN_CORE_BE =
            type("trinity_pattern_core", TrinityPatternCoreBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DataDistributionTowerBlockEntity>> TOWER_BE =
            type("data_distribution_tower", DataDistributionTowerBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AreaPlaneBlockEntity>> AREA_PLANE_BE =
            type("area_plane", AreaPlaneBlockEntity::new);

    public static final DeferredBlock<DataMachineBlock> TRINITY_DATA_CORE =
            BLOCKS.register("trinity_data_core", () -> new DataMachineBlock(DATA_CORE_BE));
    public static final DeferredBlock<DataMachineBlock> INFORMATION_EXCHANGE_DEPOT =
            BLOCKS.register("trinity_information_exchange_depot", () -> new DataMachineBlock(DEPOT_BE));
    public static final DeferredBlock<TrinityCoreBlock> STORAGE_CORE =
            BLOCKS.register("trinity_storage_core", () -> new TrinityCoreBlock(TrinityCoreKind.STORAGE_TYPES, null));
    public static final DeferredBlock<TrinityCoreBlock> CPU_CORE =
            BLOCKS.register("trinity_cpu_core", () -> new TrinityCoreBlock(TrinityCoreKind.PARALLEL_CPU, null));
    public static final DeferredBlock<TrinityCoreBlock> PATTERN_CORE =
            BLOCKS.register("trinity_pattern_core", () -> new TrinityCoreBlock(TrinityCoreKind.PATTERN_PROCESSING, PATTERN_CORE_BE));
    public static final DeferredBlock<DataDistributionTowerBlock> DATA_DISTRIBUTION_TOWER =
            BLOCKS.register("data_distribution_tower", () -> new DataDistributionTowerBlock(TOWER_BE));
    public static final DeferredBlock<DataMachineBlock> AREA_PLANE =
            BLOCKS.register("area_plane", () -> new DataMachineBlock(AREA_PLANE_BE));
    public static final DeferredBlock<AreaPlaneSegmentBlock> AREA_PLANE_SEGMENT =
            BLOCKS.register("area_plane_segment", AreaPlaneSegmentBlock::new);

    private DataBlocks() {
    }

    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> type(String name,
            BlockEntityType.BlockEntitySupplier<T> factory) {
        return BLOCK_ENTITIES.register(name, () -> new BlockEntityType<>(factory, Set.of(), null));
    }
}
