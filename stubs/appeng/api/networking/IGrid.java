// Stand-in for AE2's IGrid: a connected set of nodes with its machines by owner class and its services.
package appeng.api.networking;

import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.events.GridEvent;
import appeng.api.networking.pathing.IPathingService;
import java.util.Set;

public interface IGrid {
    Iterable<IGridNode> getNodes();

    /** Nodes whose owner is exactly of this class. */
    Iterable<IGridNode> getMachineNodes(Class<?> machineClass);

    /** Owners that are exactly of this class. */
    <T> Set<T> getMachines(Class<T> machineClass);

    Iterable<Class<?>> getMachineClasses();

    IPathingService getPathingService();

    IEnergyService getEnergyService();

    ICraftingService getCraftingService();

    <T extends GridEvent> T postEvent(T event);

    IGridNode getPivot();
}
