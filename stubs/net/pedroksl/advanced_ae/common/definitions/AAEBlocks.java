// Stand-in for AdvancedAE's block registrations: the quantum computer units and their one block entity type.
package net.pedroksl.advanced_ae.common.definitions;

import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.pedroksl.advanced_ae.common.blocks.AAECraftingUnitBlock;
import net.pedroksl.advanced_ae.common.blocks.AAECraftingUnitType;
import net.pedroksl.advanced_ae.common.entities.AdvCraftingBlockEntity;

public final class AAEBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("advanced_ae");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "advanced_ae");

    public static final DeferredBlock<AAECraftingUnitBlock> QUANTUM_UNIT = unit("quantum_unit", AAECraftingUnitType.QUANTUM_UNIT);
    public static final DeferredBlock<AAECraftingUnitBlock> QUANTUM_CORE = unit("quantum_core", AAECraftingUnitType.QUANTUM_CORE);
    public static final DeferredBlock<AAECraftingUnitBlock> QUANTUM_STORAGE_128M =
            unit("quantum_storage_128", AAECraftingUnitType.QUANTUM_STORAGE_128M);
    public static final DeferredBlock<AAECraftingUnitBlock> QUANTUM_STORAGE_256M =
            unit("quantum_storage_256", AAECraftingUnitType.QUANTUM_STORAGE_256M);
    public static final DeferredBlock<AAECraftingUnitBlock> QUANTUM_ACCELERATOR =
            unit("quantum_accelerator", AAECraftingUnitType.QUANTUM_ACCELERATOR);
    public static final DeferredBlock<AAECraftingUnitBlock> DATA_ENTANGLER = unit("data_entangler", AAECraftingUnitType.STORAGE_MULTIPLIER);
    public static final DeferredBlock<AAECraftingUnitBlock> QUANTUM_MULTI_THREADER =
            unit("quantum_multi_threader", AAECraftingUnitType.MULTI_THREADER);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AdvCraftingBlockEntity>> QUANTUM_COMPUTER =
            BLOCK_ENTITIES.register("quantum_computer", () -> new BlockEntityType<>(AdvCraftingBlockEntity::new,
                    Set.copyOf(BLOCKS.getEntries().stream().map(holder -> (Block) holder.get()).toList()), null));

    private AAEBlocks() {
    }

    private static DeferredBlock<AAECraftingUnitBlock> unit(String name, AAECraftingUnitType type) {
        return BLOCKS.register(name, () -> new AAECraftingUnitBlock(type));
    }

    public static AAECraftingUnitBlock unit(DeferredHolder<Block, ? extends Block> holder) {
        return (AAECraftingUnitBlock) holder.get();
    }
}
