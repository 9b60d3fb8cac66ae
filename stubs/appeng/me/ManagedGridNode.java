// Stand-in for AE2's ManagedGridNode: keeps a node's settings until create() makes the node at a level and position.
package appeng.me;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import java.util.EnumSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ManagedGridNode implements IManagedGridNode {
    private final Object owner;
    private final IGridNodeListener<Object> listener;
    private boolean inWorldNode;
    private final EnumSet<GridFlags> flags = EnumSet.noneOf(GridFlags.class);
    private final EnumSet<Direction> exposedOnSides = EnumSet.allOf(Direction.class);
    private String tagName = "gridproxy";
    @Nullable
    private GridNode node;

    @SuppressWarnings("unchecked")
    public <T> ManagedGridNode(T owner, IGridNodeListener<? super T> listener) {
        this.owner = owner;
        this.listener = (IGridNodeListener<Object>) listener;
    }

    @Override
    public IManagedGridNode setInWorldNode(boolean accessible) {
        inWorldNode = accessible;
        return this;
    }

    @Override
    public IManagedGridNode setFlags(GridFlags... requireChannel) {
        flags.clear();
        flags.addAll(java.util.List.of(requireChannel));
        if (node != null) {
            node.setFlags(flags);
        }
        return this;
    }

    @Override
    public IManagedGridNode setIdlePowerUsage(double usagePerTick) {
        // The usage is dropped here, unlike AE2, which keeps it as the node's idle power draw.
        return this;
    }

    @Override
    public IManagedGridNode setExposedOnSides(Set<Direction> directions) {
        exposedOnSides.clear();
        exposedOnSides.addAll(directions);
        if (node != null) {
            node.setExposedOnSides(exposedOnSides);
        }
        return this;
    }

    @Override
    public IManagedGridNode setTagName(String tagName) {
        this.tagName = tagName;
        return this;
    }

    /** Makes the node once; on a client level no node is made. */
    @Override
    public void create(Level level, @Nullable BlockPos blockPos) {
        if (node != null || level.isClientSide()) {
            return;
        }
        node = new GridNode(owner, listener, level, blockPos, inWorldNode, flags, exposedOnSides);
        node.start();
    }

    @Override
    public void destroy() {
        if (node != null) {
            GridNode n = node;
            node = null;
            n.destroy();
        }
    }

    @Override
    @Nullable
    public IGridNode getNode() {
        return node;
    }

    @Override
    @Nullable
    public IGrid getGrid() {
        return node == null ? null : node.getGrid();
    }

    @Override
    public boolean isActive() {
        return node != null && node.isActive();
    }

    @Override
    public boolean isOnline() {
        return isActive();
    }

    /** The stand-in node holds no data of its own to keep; the tag gets an empty entry under the tag name. */
    @Override
    public void saveToNBT(CompoundTag tag) {
        // The entry is always empty, unlike AE2, which saves the node's own data under the tag
        // name.
        tag.put(tagName, new CompoundTag());
    }

    /**
     * Nothing is read back here, unlike AE2, which restores the node's saved data from the entry
     * under the tag name.
     */
    @Override
    public void loadFromNBT(CompoundTag tag) {
    }
}
