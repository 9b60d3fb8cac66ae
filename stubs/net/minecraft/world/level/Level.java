// Stand-in for Minecraft's Level: block states and block entities by position, neighbour updates, redstone, block entity ticking.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements BlockGetter, LevelAccessor {
    public final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    private net.minecraft.world.level.lighting.LevelLightEngine lightEngine;

    /** The level's light; it reads blocks from this level, a chunk's blocks by chunk position. */
    public synchronized net.minecraft.world.level.lighting.LevelLightEngine getLightEngine() {
        if (lightEngine == null) {
            Level self = this;
            lightEngine = new net.minecraft.world.level.lighting.LevelLightEngine(
                    new net.minecraft.world.level.chunk.LightChunkGetter() {
                        @Override
                        public net.minecraft.world.level.chunk.LightChunk getChunkForLighting(int chunkX, int chunkZ) {
                            return output -> List.copyOf(blocks.entrySet()).forEach(entry -> {
                                BlockPos pos = entry.getKey();
                                if (pos.getX() >> 4 == chunkX && pos.getZ() >> 4 == chunkZ
                                        && entry.getValue().getLightEmission(self, pos) > 0) {
                                    output.accept(pos, entry.getValue());
                                }
                            });
                        }

                        @Override
                        public BlockGetter getLevel() {
                            return self;
                        }
                    }, true, false);
        }
        return lightEngine;
    }

    /** Light of that layer at the position (block light only in the stand-in). */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return getLightEngine().getLayerListener(layer).getLightValue(pos);
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public abstract MinecraftServer getServer();

    public RecipeManager getRecipeManager() {
        return getServer().getRecipeManager();
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    /** Every chunk of the stand-in world is loaded. */
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    /** Every chunk of the stand-in world is loaded. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    /** The overworld's build height: y from -64 up to, not including, 320. */
    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < -64 || pos.getY() >= 320;
    }

    /** Levels let anyone act anywhere; a server level keeps players inside its border. */
    public boolean mayInteract(net.minecraft.world.entity.player.Player player, BlockPos pos) {
        return true;
    }

    public static final net.minecraft.resources.ResourceKey<Level> OVERWORLD = net.minecraft.resources.ResourceKey.create(
            net.minecraft.resources.ResourceKey.createRegistryKey(net.minecraft.resources.ResourceLocation.withDefaultNamespace("dimension")),
            net.minecraft.resources.ResourceLocation.withDefaultNamespace("overworld"));

    /** The stand-in runs one level, the overworld. */
    public net.minecraft.resources.ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    /** NeoForge: drops cached capabilities at pos; the stand-in looks capabilities up live, so nothing is cached. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunkAt(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Every position, even outside the build height, reads its stored state or air;
        // Minecraft's Level gives void air outside the build height.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Flag 1 notifies the neighbours; 2 would send the change to clients. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // No build height check and no neighbour shape updates happen here, whatever the flags;
        // Minecraft's Level returns false outside the build height and updates neighbour shapes
        // unless flag 16 is set.
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        blocks.put(pos, state);
        if (lightEngine != null) {
            lightEngine.checkBlock(pos);
        }
        old.onRemove(this, pos, state, false);
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null && old.getBlock() == state.getBlock()) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock && getBlockEntity(pos) == null) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        state.onPlace(this, pos, old, false);
        if ((flags & 1) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // Always leaves air and ignores movedByPiston; Minecraft's Level puts back the block of
        // any fluid held there.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Breaks the block as a player or explosion would: its drops spawn, then it becomes air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.is(Blocks.AIR)) {
            return false;
        }
        if (dropBlock) {
            state.getBlock().getDrops(state, this, pos).forEach(stack -> Block.popResource(this, pos, stack));
        }
        // Leaves air even where a fluid was held; Minecraft's Level leaves the fluid's block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        // The block here is not checked for taking a block entity, and a block entity it replaces
        // is not marked removed; Minecraft's chunk does both.
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    public void blockEntityChanged(BlockPos pos) {
    }

    /** Particles spawned in this level; a server level shows none, and the stand-in draws none. */
    public void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z,
            double xd, double yd, double zd) {
    }

    public void updateNeighborsAt(BlockPos pos, Block source) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            // Neighbours are told at once in Direction.values() order, not through Minecraft's
            // neighbour updater with its fixed order and chain limit.
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, source, pos, false);
        }
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return capability.getCapability(this, pos, getBlockState(pos), blockEntity, context);
    }

    public <T> T getCapability(BlockCapability<T, Void> capability, BlockPos pos) {
        return getCapability(capability, pos, null);
    }

    /** The stand-in of spawning an item entity: the level keeps the stacks. */
    public void addDroppedItem(BlockPos pos, ItemStack stack) {
        droppedItems.add(stack);
    }

    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }

    public void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (!blockEntity.isRemoved()) {
                tickOne(blockEntity);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickOne(BlockEntity blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        // The ticker runs without the check Minecraft makes that the block entity's type is valid
        // for the block state there.
        BlockEntityTicker ticker = state.getTicker(this, blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }
}
