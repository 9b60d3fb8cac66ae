// Stand-in for AE2's PatternAccessTermMenu: each broadcast sends the client the pattern containers on the terminal's grid, all in full when that set changed, else their changed slots.
package appeng.menu.implementations;

import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.storage.IPatternAccessTermMenuHost;
import appeng.core.AppEng;
import appeng.core.network.clientbound.ClearPatternAccessTerminalPacket;
import appeng.core.network.clientbound.PatternAccessTerminalPacket;
import appeng.helpers.patternprovider.PatternContainer;
import appeng.menu.AEBaseMenu;
import appeng.util.inv.AppEngInternalInventory;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class PatternAccessTermMenu extends AEBaseMenu {
    public static final MenuType<PatternAccessTermMenu> TYPE = MenuTypeBuilder
            .create(PatternAccessTermMenu::new, IPatternAccessTermMenuHost.class)
            .buildUnregistered(AppEng.makeId("patternaccessterminal"));

    /** Numbers every inventory sent to the client. */
    private static long inventorySerial = Long.MIN_VALUE;
    private final IPatternAccessTermMenuHost host;
    private final Map<PatternContainer, ContainerTracker> diList = new IdentityHashMap<>();

    public PatternAccessTermMenu(MenuType<?> menuType, int id, Inventory ip, IPatternAccessTermMenuHost host) {
        super(menuType, id, ip, host);
        this.host = host;
        createPlayerInventorySlots(ip);
    }

    @Override
    public void broadcastChanges() {
        if (isClientSide()) {
            return;
        }
        super.broadcastChanges();
        IGrid grid = getGrid();
        if (!containers(grid).equals(diList.keySet())) {
            sendFullUpdate(grid);
        } else {
            sendIncrementalUpdate();
        }
    }

    @Nullable
    private IGrid getGrid() {
        IGridNode node = host.getGridNode();
        return node != null && node.isActive() ? node.getGrid() : null;
    }

    /**
     * Gathers every pattern container on the grid, unlike AE2, which also filters them by their
     * visibility in the terminal.
     */
    private static Set<PatternContainer> containers(@Nullable IGrid grid) {
        Set<PatternContainer> found = Collections.newSetFromMap(new IdentityHashMap<>());
        if (grid != null) {
            for (Class<?> machineClass : grid.getMachineClasses()) {
                if (PatternContainer.class.isAssignableFrom(machineClass)) {
                    found.addAll(grid.getMachines(machineClass.asSubclass(PatternContainer.class)));
                }
            }
        }
        return found;
    }

    private void sendFullUpdate(@Nullable IGrid grid) {
        diList.clear();
        sendPacketToClient(new ClearPatternAccessTerminalPacket());
        for (PatternContainer container : containers(grid)) {
            diList.put(container, new ContainerTracker(container));
        }
        for (ContainerTracker tracker : diList.values()) {
            sendPacketToClient(tracker.createFullPacket());
        }
    }

    private void sendIncrementalUpdate() {
        for (ContainerTracker tracker : diList.values()) {
            PatternAccessTerminalPacket packet = tracker.createUpdatePacket();
            if (packet != null) {
                sendPacketToClient(packet);
            }
        }
    }

    /**
     * One container sent to the client; the client's copy starts empty, so the first update sends every pattern again.
     * As in AE2, that copy keeps the size the container's inventory had when it was tracked.
     */
    private static final class ContainerTracker {
        private final long serverId = inventorySerial++;
        private final PatternContainer container;
        private final InternalInventory server;
        private final InternalInventory client;

        ContainerTracker(PatternContainer container) {
            this.container = container;
            this.server = container.getTerminalPatternInventory();
            this.client = new AppEngInternalInventory(null, server.size());
        }

        PatternAccessTerminalPacket createFullPacket() {
            Int2ObjectMap<ItemStack> slots = new Int2ObjectOpenHashMap<>();
            for (int i = 0; i < server.size(); i++) {
                if (!server.getStackInSlot(i).isEmpty()) {
                    slots.put(i, server.getStackInSlot(i));
                }
            }
            return PatternAccessTerminalPacket.fullUpdate(serverId, server.size(), container.getTerminalSortOrder(),
                    container.getTerminalGroup(), slots);
        }

        @Nullable
        PatternAccessTerminalPacket createUpdatePacket() {
            Int2ObjectMap<ItemStack> slots = new Int2ObjectOpenHashMap<>();
            for (int i = 0; i < server.size(); i++) {
                ItemStack stack = server.getStackInSlot(i);
                if (!ItemStack.matches(stack, client.getStackInSlot(i))) {
                    client.setItemDirect(i, stack.copy());
                    slots.put(i, stack);
                }
            }
            return slots.isEmpty() ? null : PatternAccessTerminalPacket.incrementalUpdate(serverId, slots);
        }
    }
}
