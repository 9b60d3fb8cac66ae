/*
 * Declares the deferred registers for the omni connector, the bridge core, their items and block
 * entity types, and two particle types. register() binds every register and the menu register
 * through LegacyNamespace. It also adds game-bus listeners for server stop and factory ticking,
 * and exposes all three block entity types to AE2 as grid node hosts. setup() must run after
 * registration, because it calls get() on the holders to link each block to its block entity type
 * and to an item.
 */
package com.example.ae2lightoptimizer.omni;

import appeng.api.AECapabilities;
import appeng.blockentity.AEBaseBlockEntity;

import com.example.ae2lightoptimizer.LegacyNamespace;
import com.example.ae2lightoptimizer.block.ModBlockEntities;
import com.example.ae2lightoptimizer.block.ModBlocks;
import com.example.ae2lightoptimizer.factory.FactoryBlockEntity;
import com.example.ae2lightoptimizer.factory.FactoryServer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OmniContent {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("ae2lpt");
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "ae2lpt");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PULSE =
            PARTICLES.register("omni_pulse", () -> new SimpleParticleType(false) {});
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ORBIT =
            PARTICLES.register("omni_orbit", () -> new SimpleParticleType(false) {});
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("ae2lpt");
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ae2lpt");
    public static final DeferredBlock<OmniConnectorBlock> BLOCK =
            BLOCKS.register("omnidirectional_connector", OmniConnectorBlock::new);
    public static final DeferredItem<BlockItem> ITEM = ITEMS.registerSimpleBlockItem(BLOCK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OmniConnectorBlockEntity>> ENTITY =
            ENTITIES.register("omnidirectional_connector",
                    () -> BlockEntityType.Builder.of(OmniConnectorBlockEntity::new, BLOCK.get()).build(null));
    public static final DeferredBlock<LoopWirelessBridgeCoreBlock> BRIDGE_CORE_BLOCK =
            BLOCKS.register("loop_wireless_bridge_core", LoopWirelessBridgeCoreBlock::new);
    public static final DeferredItem<BlockItem> BRIDGE_CORE_ITEM =
            ITEMS.registerSimpleBlockItem(BRIDGE_CORE_BLOCK);
    /**
     * The bridge core uses the connector's block entity class under a separate type, so it has its
     * own registry name.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OmniConnectorBlockEntity>>
            BRIDGE_CORE_ENTITY = ENTITIES.register("loop_wireless_bridge_core", () ->
            BlockEntityType.Builder.of(OmniContent::createBridgeCore,
                    BRIDGE_CORE_BLOCK.get()).build(null));

    /** The bridge core reuses the connector's block entity under its own type. */
    private static OmniConnectorBlockEntity createBridgeCore(BlockPos pos, BlockState state) {
        // The holder is resolved each time a block entity is created, which happens after
        // registration, so get() is safe to call here.
        return new OmniConnectorBlockEntity(BRIDGE_CORE_ENTITY.get(), pos, state);
    }

    private OmniContent() {}

    public static void register(IEventBus bus) {
        // Every register goes through bus() so that LegacyNamespace.bind handles the binding.
        bus(BLOCKS, bus); bus(ITEMS, bus); bus(PARTICLES, bus);
        bus(ENTITIES, bus); bus(OmniConnectorMenu.MENUS, bus);
        NeoForge.EVENT_BUS.addListener(OmniNetworks::stopped);
        NeoForge.EVENT_BUS.addListener(FactoryServer::tick);
        // AE2 finds in-world node hosts only through this capability.
        bus.addListener((RegisterCapabilitiesEvent event) -> {
            // Each block entity is its own node host, so the provider ignores the context and
            // returns be.
            event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, ENTITY.get(), (be, context) -> be);
            event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, BRIDGE_CORE_ENTITY.get(), (be, context) -> be);
            event.registerBlockEntity(AECapabilities.IN_WORLD_GRID_NODE_HOST, ModBlockEntities.FACTORY.get(), (be, context) -> be);
        });
    }

    public static void setup() {
        // One ticker serves both sides. Adding the packed position to the game time spreads blocks
        // across different ticks, and floorMod keeps the result non-negative when pos.asLong() is
        // negative.
        BlockEntityTicker<OmniConnectorBlockEntity> ticker = (level, pos, state, be) -> {
            // Runs the particle animation once every 12 ticks per block.
            if (Math.floorMod(level.getGameTime() + pos.asLong(), 12) == 0)
                BLOCK.get().animateTick(state, level, pos, level.random);
            // The factory link is refreshed only on the server, once every 20 ticks per block.
            if (!level.isClientSide() && Math.floorMod(level.getGameTime() + pos.asLong(), 20) == 0)
                be.refreshFactoryLink();
        };
        BLOCK.get().setBlockEntity(OmniConnectorBlockEntity.class, ENTITY.get(), ticker, ticker);
        AEBaseBlockEntity.registerBlockEntityItem(ENTITY.get(), ITEM.get());
        // The bridge core gets no tickers, so it has neither the animation nor the factory link
        // refresh.
        BRIDGE_CORE_BLOCK.get().setBlockEntity(OmniConnectorBlockEntity.class,
                BRIDGE_CORE_ENTITY.get(), null, null);
        AEBaseBlockEntity.registerBlockEntityItem(BRIDGE_CORE_ENTITY.get(), BRIDGE_CORE_ITEM.get());
        // All three factory blocks share the single FACTORY block entity type.
        for (var factory : List.of(ModBlocks.FACTORY_CABLE, ModBlocks.FACTORY_PROVIDER, ModBlocks.FACTORY_TERMINAL)) {
            factory.get().setBlockEntity(FactoryBlockEntity.class, ModBlockEntities.FACTORY.get(), null, null);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void bus(DeferredRegister<?> register, IEventBus bus) {
        // The raw cast is needed because bind cannot accept a wildcard-typed register.
        LegacyNamespace.bind((DeferredRegister) register, bus);
    }
}
