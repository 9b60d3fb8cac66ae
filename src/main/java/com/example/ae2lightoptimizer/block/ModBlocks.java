/*
 * Declares the mod's blocks in a deferred register under ae2lpt, along with their hardness.
 * ModBlockEntities and the legacy aliases use the same ids. Hub and factory blocks each reuse one
 * class, told apart by a kind passed at construction.
 */
package com.example.ae2lightoptimizer.block;

import com.example.ae2lightoptimizer.factory.FactoryBlock;
import com.example.ae2lightoptimizer.hub.HubBlock;
import com.example.ae2lightoptimizer.world.WorldSimulatorBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * createBlocks gives the block-specific register, whose holders are DeferredBlock.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ae2lpt");

    /**
     * strength(3.5F) sets both hardness and blast resistance to 3.5; most other blocks here use
     * 2.2.
     */
    public static final DeferredBlock<WorldSimulatorBlock> WORLD_SIMULATOR = BLOCKS.register("loop_world_simulator",
            () -> new WorldSimulatorBlock(BlockBehaviour.Properties.of().strength(3.5F)));
    /**
     * LoopCondenserBlock is built from a constructor reference, with no properties given here.
     */
    public static final DeferredBlock<LoopCondenserBlock> LOOP_CONDENSER = BLOCKS.register("loop_condenser",
            LoopCondenserBlock::new);
    public static final DeferredBlock<LoopIntegratedCpuBlock> LOOP_INTEGRATED_CPU = BLOCKS.register(
            "loop_integrated_cpu", () -> new LoopIntegratedCpuBlock(BlockBehaviour.Properties.of().strength(2.2F)));
    public static final DeferredBlock<LoopTickerBlock> LOOP_TICKER = BLOCKS.register("loop_ticker",
            () -> new LoopTickerBlock(BlockBehaviour.Properties.of().strength(2.2F)));
    /**
     * This block is the one the ripper's block entity type and its upgrade inventory are tied to.
     */
    public static final DeferredBlock<CraftingRipperBlock> CRAFTING_RIPPER = BLOCKS.register("crafting_ripper",
            () -> new CraftingRipperBlock(BlockBehaviour.Properties.of().strength(2.2F)));

    // The three hub parts share one block class; glass lets light and sight through its faces.
    public static final DeferredBlock<HubBlock> HUB_FRAME = BLOCKS.register("integration_hub_frame",
            () -> new HubBlock(BlockBehaviour.Properties.of().strength(2.2F), HubBlock.Kind.FRAME));
    public static final DeferredBlock<HubBlock> HUB_GLASS = BLOCKS.register("integration_hub_glass",
            () -> new HubBlock(BlockBehaviour.Properties.of().strength(2.2F).noOcclusion(), HubBlock.Kind.GLASS));
    public static final DeferredBlock<HubBlock> HUB_PLACEHOLDER = BLOCKS.register("integration_hub_placeholder",
            () -> new HubBlock(BlockBehaviour.Properties.of().strength(2.2F), HubBlock.Kind.PLACEHOLDER));

    /**
     * FactoryBlock takes its kind before its properties, the reverse of HubBlock; cables are
     * softer (2.2) than providers and terminals (3.5).
     */
    public static final DeferredBlock<FactoryBlock> FACTORY_CABLE = BLOCKS.register("factory_cable",
            () -> new FactoryBlock(FactoryBlock.Kind.CABLE, BlockBehaviour.Properties.of().strength(2.2F)));
    public static final DeferredBlock<FactoryBlock> FACTORY_PROVIDER = BLOCKS.register("factory_provider",
            () -> new FactoryBlock(FactoryBlock.Kind.PROVIDER, BlockBehaviour.Properties.of().strength(3.5F)));
    public static final DeferredBlock<FactoryBlock> FACTORY_TERMINAL = BLOCKS.register("factory_terminal",
            () -> new FactoryBlock(FactoryBlock.Kind.TERMINAL, BlockBehaviour.Properties.of().strength(3.5F)));

    private ModBlocks() {
    }
}
