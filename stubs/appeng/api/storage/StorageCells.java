// Stand-in for AE2's StorageCells: the registry of cell handlers that decides what a cell slot accepts.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.IBasicCellItem;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.world.item.ItemStack;

public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new CopyOnWriteArrayList<>();

    static {
        // AE2's own handler takes every basic cell item; the stand-in has no cell inventories to give.
        HANDLERS.add(new ICellHandler() {
            @Override
            public boolean isCell(ItemStack is) {
                return is.getItem() instanceof IBasicCellItem basic && basic.isStorageCell(is);
            }

            @Override
            public StorageCell getCellInventory(ItemStack is, ISaveProvider host) {
                return null;
            }
        });
    }

    private StorageCells() {
    }

    public static void addCellHandler(ICellHandler handler) {
        if (!HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static boolean isCellHandled(ItemStack is) {
        if (is.isEmpty()) {
            return false;
        }
        for (ICellHandler handler : HANDLERS) {
            if (handler.isCell(is)) {
                return true;
            }
        }
        return false;
    }
}
