// Stand-in for AE2's StorageCell: the inventory a cell handler gives for a cell item; nothing here reads one, so it declares no members.
package appeng.api.storage.cells;

public interface StorageCell {
}
