// Stand-in for AE2's AEBlockEntities: the block entity types of the stand-in's AE2 blocks; building a type binds it (and its server ticker) to its blocks.
package appeng.core.definitions;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.blockentity.crafting.MolecularAssemblerBlockEntity;
import appeng.blockentity.qnb.QuantumBridgeBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AEBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> DR = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ae2");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CraftingBlockEntity>> CRAFTING_UNIT = create(
            "crafting_unit", CraftingBlockEntity.class, CraftingBlockEntity::new, null, AEBlocks.CRAFTING_UNIT,
            AEBlocks.CRAFTING_ACCELERATOR, AEBlocks.CRAFTING_STORAGE_1K, AEBlocks.CRAFTING_STORAGE_64K);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MolecularAssemblerBlockEntity>> MOLECULAR_ASSEMBLER =
            create("molecular_assembler", MolecularAssemblerBlockEntity.class, MolecularAssemblerBlockEntity::new,
                    (level, pos, state, be) -> be.serverTick(), AEBlocks.MOLECULAR_ASSEMBLER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuantumBridgeBlockEntity>> QUANTUM_BRIDGE =
            create("quantum_ring", QuantumBridgeBlockEntity.class, QuantumBridgeBlockEntity::new, null,
                    AEBlocks.QUANTUM_LINK, AEBlocks.QUANTUM_RING);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<appeng.blockentity.crafting.PatternProviderBlockEntity>> PATTERN_PROVIDER =
            create("pattern_provider", appeng.blockentity.crafting.PatternProviderBlockEntity.class,
                    appeng.blockentity.crafting.PatternProviderBlockEntity::new, null, AEBlocks.PATTERN_PROVIDER);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<appeng.blockentity.networking.ControllerBlockEntity>> CONTROLLER =
            create("controller", appeng.blockentity.networking.ControllerBlockEntity.class,
                    appeng.blockentity.networking.ControllerBlockEntity::new, null, AEBlocks.CONTROLLER);

    private AEBlockEntities() {
    }

    /** AE2 exposes a pattern provider's return inventory as its item handler. */
    public static void registerCapabilities(net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, PATTERN_PROVIDER.get(),
                (be, side) -> be.getLogic().getReturnInv().toItemHandler());
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    private static <T extends AEBaseBlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> create(String id,
            Class<T> entityClass, BlockEntityFactory<T> factory, BlockEntityTicker<T> serverTicker,
            BlockDefinition<? extends AEBaseEntityBlock<?>>... blockDefinitions) {
        return DR.register(id, () -> {
            Block[] blocks = new Block[blockDefinitions.length];
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = blockDefinitions[i].block();
            }
            BlockEntityType<T>[] holder = new BlockEntityType[1];
            holder[0] = BlockEntityType.Builder.<T>of((pos, state) -> factory.create(holder[0], pos, state), blocks)
                    .build(null);
            // Each block gets the server ticker the caller passed and never a client ticker in
            // this stub, unlike AE2, which picks both tickers from whether the entity class
            // implements its server or client ticking interface.
            for (Block block : blocks) {
                ((AEBaseEntityBlock<T>) block).setBlockEntity(entityClass, holder[0], null, serverTicker);
            }
            return holder[0];
        });
    }

    @FunctionalInterface
    public interface BlockEntityFactory<T extends AEBaseBlockEntity> {
        T create(BlockEntityType<T> type, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state);
    }
}
