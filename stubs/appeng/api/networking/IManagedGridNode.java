// Stand-in for AE2's IManagedGridNode: the owner-side handle that configures, creates and destroys a grid node.
package appeng.api.networking;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface IManagedGridNode {
    IManagedGridNode setInWorldNode(boolean accessible);

    IManagedGridNode setFlags(GridFlags... requireChannel);

    IManagedGridNode setIdlePowerUsage(double usagePerTick);

    IManagedGridNode setExposedOnSides(Set<Direction> directions);

    IManagedGridNode setTagName(String tagName);

    void create(Level level, @Nullable BlockPos blockPos);

    void destroy();

    @Nullable IGridNode getNode();

    @Nullable IGrid getGrid();

    boolean isActive();

    boolean isOnline();

    void saveToNBT(CompoundTag tag);

    void loadFromNBT(CompoundTag tag);
}
