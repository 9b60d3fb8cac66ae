/*
 * Each factory block carries two grid nodes. An extra factory node, exposed on every side, links
 * the blocks of one factory into their own grid, while AE2's main node takes no automatic
 * connections. On the server, onReady gives the block a factory id, creates the factory node and
 * registers the entity with FactoryServer and UniqueNetworkServices; removal and chunk unload undo
 * all three. Providers recompute their powered state in tickFactory and update their neighbours
 * when it changes.
 */
package com.example.ae2lightoptimizer.factory;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.orientation.BlockOrientation;
import appeng.blockentity.grid.AENetworkedBlockEntity;

import com.example.ae2lightoptimizer.block.ModBlockEntities;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A factory block's entity. Its factory node joins the factory's own grid through every side.
 * The main node is exposed on no side: a provider's main node is reached only by the explicit
 * connection of a linked connector at its front, which carries the factory to an AE2 network.
 */
public class FactoryBlockEntity extends AENetworkedBlockEntity {
    /**
     * Created as an in-world node with tag name factory and no idle power; its listener saves the
     * entity whenever the node changes.
     */
    private final IManagedGridNode factoryNode = GridHelper.createManagedNode(this,
                    (FactoryBlockEntity owner, IGridNode node) -> owner.saveChanges())
            .setInWorldNode(true)
            .setTagName("factory")
            .setIdlePowerUsage(0);
    /**
     * Empty until onReady on the server replaces it with a random UUID string; an id loaded from
     * the tag is kept.
     */
    private String factoryId = "";
    /** A provider's output, updated every factory tick from its terminals' signals. */
    private boolean powered;

    public FactoryBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.FACTORY.get(), pos, state);
    }

    public FactoryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        getMainNode().setIdlePowerUsage(0);
    }

    public FactoryBlock.Kind kind() {
        // A state whose block is not a FactoryBlock counts as a cable.
        return getBlockState().getBlock() instanceof FactoryBlock block ? block.kind() : FactoryBlock.Kind.CABLE;
    }

    public boolean isProvider() { return kind() == FactoryBlock.Kind.PROVIDER; }

    public String factoryId() { return factoryId; }

    /** The factory's own grid, or null before the factory node exists. */
    public IGrid factoryGrid() { return factoryNode.getGrid(); }

    /**
     * True while the factory grid has not merged with the AE2 network of any of its providers,
     * i.e. no provider's main node sits on it.
     */
    public boolean isolated() {
        IGrid grid = factoryGrid();
        // Without a grid the factory is not called isolated, so tickFactory leaves its provider
        // unpowered.
        if (grid == null) return false;
        for (IGridNode node : grid.getNodes()) {
            // A node that is some factory block's main node shows that an AE2 network has been
            // merged into this grid.
            if (node.getOwner() instanceof FactoryBlockEntity host && host.getMainNode().getNode() == node) {
                return false;
            }
        }
        return true;
    }

    /** A powered provider drives the blocks next to it, except its own factory's blocks. */
    public boolean powers(BlockPos pos) {
        // distManhattan == 1 means one of the six direct neighbours. A neighbour on this same
        // factory grid is never driven, so a factory cannot power its own blocks.
        return powered && isProvider() && getBlockPos().distManhattan(pos) == 1
                && !(getLevel().getBlockEntity(pos) instanceof FactoryBlockEntity own && own.factoryGrid() == factoryGrid());
    }

    /** A provider is powered while any terminal of its factory grid takes a signal. */
    public void tickFactory() {
        if (!isProvider()) return;
        boolean now = false;
        IGrid grid = factoryGrid();
        // A provider whose factory has joined an AE2 network is never powered.
        if (grid != null && isolated()) {
            for (IGridNode node : grid.getNodes()) {
                // Removed terminals are skipped; the first terminal with a signal is enough.
                if (node.getOwner() instanceof FactoryBlockEntity host && !host.isRemoved()
                        && host.kind() == FactoryBlock.Kind.TERMINAL && FactoryServer.signal(host)) {
                    now = true;
                    break;
                }
            }
        }
        // Neighbours are updated only when the value changes, not on every tick.
        if (now != powered) {
            powered = now;
            getLevel().updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
        }
    }

    @Override
    public Set<Direction> getGridConnectableSides(BlockOrientation orientation) {
        // No side connects the main node automatically, so it joins a network only through
        // explicit connections.
        return Set.of();
    }

    @Override
    public IGridNode getGridNode(Direction dir) {
        // Cables and machines next to any side reach the factory grid, never the main node.
        return factoryNode.getNode();
    }

    @Override
    public void onReady() {
        super.onReady();
        if (getLevel().isClientSide()) return;
        if (factoryId.isEmpty()) {
            factoryId = UUID.randomUUID().toString();
            saveChanges();
        }
        // The sides are set before create, so the node is exposed on all six as soon as it exists.
        factoryNode.setExposedOnSides(EnumSet.allOf(Direction.class));
        factoryNode.create(getLevel(), getBlockPos());
        FactoryServer.add(this);
        UniqueNetworkServices.track(this);
    }

    @Override
    public void setRemoved() {
        // Removal and chunk unload both call leave, so the node is destroyed and neither registry
        // keeps the entity.
        leave();
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        leave();
        super.onChunkUnloaded();
    }

    private void leave() {
        factoryNode.destroy();
        FactoryServer.remove(this);
        UniqueNetworkServices.untrack(this);
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        data.putString("FactoryId", factoryId);
        CompoundTag node = new CompoundTag();
        // The factory node's own state goes into a separate FactoryNode compound next to
        // FactoryId.
        factoryNode.saveToNBT(node);
        data.put("FactoryNode", node);
    }

    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        // A missing key reads back as an empty string, so onReady then assigns a new id.
        factoryId = data.getString("FactoryId");
        factoryNode.loadFromNBT(data.getCompound("FactoryNode"));
    }
}
