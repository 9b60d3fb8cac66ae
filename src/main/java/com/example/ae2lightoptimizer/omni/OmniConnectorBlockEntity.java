/*
 * Holds the link state for both the omni connector and the bridge core, telling them apart by
 * block entity type. linkId is saved under "OmniLink" and, when the block is dismantled, is
 * carried on the item under "AE2LFOmniLink". The entity attaches to OmniNetworks when ready or
 * when a link is selected, and detaches on removal or chunk unload. For connectors,
 * refreshFactoryLink looks at the factory behind the back face and joins OmniFactoryNetworks. For
 * a provider, it also opens a direct grid connection to the provider's main node and keeps it in
 * factoryNode and factoryLink so it can be destroyed later.
 */
package com.example.ae2lightoptimizer.omni;

import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridConnection;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.orientation.BlockOrientation;
import appeng.api.orientation.RelativeSide;
import appeng.api.util.AECableType;
import appeng.blockentity.grid.AENetworkedBlockEntity;
import appeng.menu.MenuOpener;
import appeng.menu.locator.MenuLocators;
import appeng.util.SettingsFrom;

import com.example.ae2lightoptimizer.factory.FactoryBlock;
import com.example.ae2lightoptimizer.factory.FactoryBlockEntity;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class OmniConnectorBlockEntity extends AENetworkedBlockEntity implements OmniNetworkNode {
    /**
     * An empty string means no link is selected. That gives STATE OFF, prevents the provider
     * connection, and hides the cable side towards a terminal below.
     */
    private String linkId = "";
    /**
     * Provider main node that the last refresh connected to or tried to connect to. A refresh that
     * finds the same node does nothing more.
     */
    private IGridNode factoryNode;
    /**
     * Connection created by this entity. It is null when none exists, when both nodes already
     * shared a grid, or when creation threw.
     */
    private IGridConnection factoryLink;

    public OmniConnectorBlockEntity(BlockPos pos, BlockState state) {
        this(OmniContent.ENTITY.get(), pos, state);
    }

    public OmniConnectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // The node takes dense channel capacity and draws no idle power.
        getMainNode().setFlags(GridFlags.DENSE_CAPACITY).setIdlePowerUsage(0);
    }

    /**
     * Bridge cores are detected by entity type, so the same class takes the all-sides cable path
     * and skips factory logic for them.
     */
    public boolean isBridgeCore() { return getType() == OmniContent.BRIDGE_CORE_ENTITY.get(); }

    public String linkId() { return linkId; }

    /**
     * Detaches from the old network, stores and saves the id, sends an update, and re-attaches
     * only when a server and a grid node exist. It then refreshes the factory link, since the
     * provider connection depends on linkId being non-empty. A null id would throw at equals.
     */
    public void selectLink(String id) {
        if (id.equals(linkId)) return;
        OmniNetworks.remove(this);
        linkId = id;
        saveChanges();
        markForUpdate();
        if (getLevel() != null && getLevel().getServer() != null && getMainNode().getNode() != null) {
            OmniNetworks.get(getLevel().getServer()).attach(this);
        }
        refreshFactoryLink();
    }

    /**
     * Always false on the client, where getServer() is null.
     */
    public boolean linked() {
        return getLevel() != null && getLevel().getServer() != null && OmniNetworks.get(getLevel().getServer()).linked(this);
    }

    public boolean factoryLinked() {
        return OmniFactoryNetworks.linked(this);
    }

    private Direction back() { return getOrientation().getSide(RelativeSide.BACK); }

    public void refreshFactoryLink() {
        Level level = getLevel();
        // Does nothing for bridge cores, on the client, or before the entity has a level.
        if (level == null || level.isClientSide() || isBridgeCore()) return;
        // The exposed sides depend on the factory behind and on linkId, so they are re-evaluated here.
        onGridConnectableSidesChanged();
        var target = OmniFactoryWireless.target(level, getBlockPos(), back());
        IGridNode self = getMainNode().getNode();
        // With no factory behind, or no own node yet, the entity leaves the factory network and
        // drops any connection it made.
        if (target == null || self == null) {
            dropFactoryLink();
            markForUpdate();
            return;
        }
        OmniFactoryNetworks.join(this, target);
        // Non-provider factories keep factory-network membership but get no direct grid
        // connection.
        if (!target.isProvider()) {
            dropAeLink();
            markForUpdate();
            return;
        }
        // The provider's node on the face that touches this connector.
        IGridNode subnet = target.getGridNode(back().getOpposite());
        if (subnet != null) {
            // Remove any direct connection to the provider's node on the side facing this connector.
            for (IGridConnection connection : List.copyOf(self.getConnections())) {
                if (connection.getOtherSide(self) == subnet) {
                    try {
                        connection.destroy();
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        IGridNode main = target.getMainNode().getNode();
        // No connection is made when the provider has no node, shares this node, or no link is
        // selected.
        if (main == null || main == self || linkId.isEmpty()) {
            dropAeLink();
            markForUpdate();
            return;
        }
        // factoryNode is recorded even when no connection is made because both nodes already share
        // a grid. A later refresh with the same node therefore does not try again.
        if (factoryNode != main) {
            dropAeLink();
            factoryNode = main;
            // Only connect when the two nodes are not already on the same grid.
            if (main.getGrid() != self.getGrid()) {
                try {
                    factoryLink = GridHelper.createConnection(self, main);
                } catch (RuntimeException alreadyConnected) {
                    factoryLink = null;
                }
            }
        }
        markForUpdate();
    }

    /**
     * Destroys only the connection this entity created and forgets the node. Factory-network
     * membership is left as is.
     */
    private void dropAeLink() {
        if (factoryLink != null) {
            try {
                factoryLink.destroy();
            } catch (RuntimeException ignored) {
            }
            factoryLink = null;
        }
        factoryNode = null;
    }

    /**
     * Also leaves OmniFactoryNetworks. This is used when the factory is gone and on removal or
     * chunk unload.
     */
    private void dropFactoryLink() {
        dropAeLink();
        OmniFactoryNetworks.leave(this);
    }

    @Override
    public void onReady() {
        super.onReady();
        // Attaches only when running on a server, then builds the factory link once the grid node
        // exists.
        if (getLevel().getServer() != null) OmniNetworks.get(getLevel().getServer()).attach(this);
        refreshFactoryLink();
    }

    @Override
    public void setRemoved() {
        // Links are torn down before super so no connection to the provider outlives this entity.
        dropFactoryLink();
        OmniNetworks.remove(this);
        super.setRemoved();
    }

    @Override
    public void onChunkUnloaded() {
        dropFactoryLink();
        OmniNetworks.remove(this);
        super.onChunkUnloaded();
    }

    @Override
    public Set<Direction> getGridConnectableSides(BlockOrientation orientation) {
        // Bridge cores accept cables on all six faces.
        if (isBridgeCore()) return EnumSet.allOf(Direction.class);
        var back = orientation.getSide(RelativeSide.BACK);
        Level level = getLevel();
        // Checks the block entity directly behind the connector to choose which cable sides to
        // expose.
        if (level != null && level.getBlockEntity(getBlockPos().relative(back)) instanceof FactoryBlockEntity factory) {
            // No cable side towards a provider, on any of its faces: refreshFactoryLink links to it.
            if (factory.kind() == FactoryBlock.Kind.PROVIDER) return Set.of();
            // No cable side towards a terminal below while no link is selected.
            if (factory.kind() == FactoryBlock.Kind.TERMINAL && back == Direction.DOWN && linkId.isEmpty()) return Set.of();
        }
        // Otherwise only the back face accepts a cable.
        return Set.of(back);
    }

    @Override
    public AECableType getCableConnectionType(Direction direction) {
        return AECableType.DENSE_SMART;
    }

    @Override
    public void onMainNodeStateChanged(IGridNodeListener.State state) {
        // Any main node state change requests an update, because ONLINE depends on whether the
        // node is active.
        markForUpdate();
    }

    public void open(Player player) {
        MenuOpener.open(OmniConnectorMenu.TYPE.get(), player, MenuLocators.forBlockEntity(this));
    }

    @Override
    public void saveAdditional(CompoundTag data, HolderLookup.Provider registries) {
        super.saveAdditional(data, registries);
        data.putString("OmniLink", linkId);
    }

    @Override
    public void loadTag(CompoundTag data, HolderLookup.Provider registries) {
        super.loadTag(data, registries);
        // A missing key reads as an empty string, which means no link.
        linkId = data.getString("OmniLink");
    }

    @Override
    public void exportSettings(SettingsFrom mode, DataComponentMap.Builder builder, Player player) {
        super.exportSettings(mode, builder, player);
        // Only dismantling with a non-empty link writes the custom data, under a key separate from
        // "OmniLink".
        if (mode == SettingsFrom.DISMANTLE_ITEM && !linkId.isEmpty()) {
            CompoundTag tag = new CompoundTag();
            tag.putString("AE2LFOmniLink", linkId);
            builder.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    @Override
    public void importSettings(SettingsFrom mode, DataComponentMap input, Player player) {
        super.importSettings(mode, input, player);
        CustomData data = input.get(DataComponents.CUSTOM_DATA);
        // A present custom-data tag without the key reads as "", so selectLink clears any current
        // link.
        if (mode == SettingsFrom.DISMANTLE_ITEM && data != null) selectLink(data.copyTag().getString("AE2LFOmniLink"));
    }
}
