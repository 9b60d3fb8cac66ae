// Stand-in for UselessMod's block registrations (package and ids guessed): the Omniversal Alloy Furnace parts and coils.
package com.sorrowmist.useless.content.registry;

import com.sorrowmist.useless.content.blockentities.multiblock.MePatternAssemblyBlockEntity;
import com.sorrowmist.useless.content.blockentities.multiblock.MultiblockAlloyFurnaceCoreBlockEntity;
import com.sorrowmist.useless.content.blockentities.multiblock.OmniversalMoldHubBlockEntity;
import com.sorrowmist.useless.content.blockentities.multiblock.PassiveCraftingHatchBlockEntity;
import com.sorrowmist.useless.content.blocks.multiblock.FurnacePartBlock;
import com.sorrowmist.useless.content.blocks.multiblock.UselessCoilBlock;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class UselessBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("useless_mod");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "useless_mod");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MultiblockAlloyFurnaceCoreBlockEntity>> CORE_BE =
            type("omniversal_alloy_furnace_core", MultiblockAlloyFurnaceCoreBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MePatternAssemblyBlockEntity>> ASSEMBLY_BE =
            type("me_pattern_assembly", MePatternAssemblyBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OmniversalMoldHubBlockEntity>> MOLD_HUB_BE =
            type("omniversal_mold_hub", OmniversalMoldHubBlockEntity::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PassiveCraftingHatchBlockEntity>> HATCH_BE =
            type("passive_crafting_hatch", PassiveCraftingHatchBlockEntity::new);

    public static final DeferredBlock<FurnacePartBlock> FURNACE_CORE =
            BLOCKS.register("omniversal_alloy_furnace_core", () -> new FurnacePartBlock(CORE_BE));
    public static final DeferredBlock<FurnacePartBlock> ME_PATTERN_ASSEMBLY =
            BLOCKS.register("me_pattern_assembly", () -> new FurnacePartBlock(ASSEMBLY_BE));
    public static final DeferredBlock<FurnacePartBlock> OMNIVERSAL_MOLD_HUB =
            BLOCKS.register("omniversal_mold_hub", () -> new FurnacePartBlock(MOLD_HUB_BE));
    public static final DeferredBlock<FurnacePartBlock> PASSIVE_CRAFTING_HATCH =
            BLOCKS.register("passive_crafting_hatch", () -> new FurnacePartBlock(HATCH_BE));
    public static final DeferredBlock<UselessCoilBlock> COIL_T1 = BLOCKS.register("useless_coil_t1", () -> new UselessCoilBlock(1));
    public static final DeferredBlock<UselessCoilBlock> COIL_T2 = BLOCKS.register("useless_coil_t2", () -> new UselessCoilBlock(2));

    private UselessBlocks() {
    }

    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> type(String name,
            BlockEntityType.BlockEntitySupplier<T> factory) {
        return BLOCK_ENTITIES.register(name, () -> new BlockEntityType<>(factory, Set.of(), null));
    }
}
