// Stand-in for AE2's AEBlocks: the AE2 blocks the project names, with their block items, registered in the ae2 namespace.
package appeng.core.definitions;

import appeng.block.networking.WirelessAccessPointBlock;
import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AEBlocks {
    public static final DeferredRegister.Blocks DR = DeferredRegister.createBlocks("ae2");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ae2");

    public static final BlockDefinition<WirelessAccessPointBlock> WIRELESS_ACCESS_POINT =
            block("wireless_access_point", WirelessAccessPointBlock::new);
    public static final BlockDefinition<appeng.block.qnb.QuantumRingBlock> QUANTUM_RING =
            block("quantum_ring", () -> new appeng.block.qnb.QuantumRingBlock(BlockBehaviour.Properties.of().strength(2.2F)));
    /**
     * A plain block with no block entity here, unlike AE2, whose inscriber is its own block class
     * with a block entity.
     */
    public static final BlockDefinition<Block> INSCRIBER =
            block("inscriber", () -> new Block(BlockBehaviour.Properties.of().strength(2.2F)));

    public static final BlockDefinition<appeng.block.qnb.QuantumLinkChamberBlock> QUANTUM_LINK =
            block("quantum_link", () -> new appeng.block.qnb.QuantumLinkChamberBlock(BlockBehaviour.Properties.of()));
    public static final BlockDefinition<appeng.block.crafting.CraftingUnitBlock> CRAFTING_UNIT = block("crafting_unit",
            () -> new appeng.block.crafting.CraftingUnitBlock(BlockBehaviour.Properties.of(),
                    appeng.block.crafting.CraftingUnitType.UNIT));
    public static final BlockDefinition<appeng.block.crafting.CraftingUnitBlock> CRAFTING_ACCELERATOR =
            block("crafting_accelerator", () -> new appeng.block.crafting.CraftingUnitBlock(
                    BlockBehaviour.Properties.of(), appeng.block.crafting.CraftingUnitType.ACCELERATOR));
    public static final BlockDefinition<appeng.block.crafting.CraftingUnitBlock> CRAFTING_STORAGE_1K =
            block("1k_crafting_storage", () -> new appeng.block.crafting.CraftingUnitBlock(
                    BlockBehaviour.Properties.of(), appeng.block.crafting.CraftingUnitType.STORAGE_1K));
    public static final BlockDefinition<appeng.block.crafting.CraftingUnitBlock> CRAFTING_STORAGE_64K =
            block("64k_crafting_storage", () -> new appeng.block.crafting.CraftingUnitBlock(
                    BlockBehaviour.Properties.of(), appeng.block.crafting.CraftingUnitType.STORAGE_64K));
    public static final BlockDefinition<appeng.block.crafting.MolecularAssemblerBlock> MOLECULAR_ASSEMBLER =
            block("molecular_assembler", () -> new appeng.block.crafting.MolecularAssemblerBlock(
                    BlockBehaviour.Properties.of().noOcclusion()));

    public static final BlockDefinition<appeng.block.crafting.PatternProviderBlock> PATTERN_PROVIDER =
            block("pattern_provider", () -> new appeng.block.crafting.PatternProviderBlock(BlockBehaviour.Properties.of()));

    public static final BlockDefinition<appeng.block.networking.ControllerBlock> CONTROLLER =
            block("controller", () -> new appeng.block.networking.ControllerBlock(BlockBehaviour.Properties.of()));

    private AEBlocks() {
    }

    private static <T extends Block> BlockDefinition<T> block(String id, Supplier<T> factory) {
        var block = DR.register(id, factory);
        return new BlockDefinition<>(block, ITEMS.registerSimpleBlockItem(block));
    }
}
