// Stand-in for AE2's ISaveProvider: what holds a storage cell and saves it when the cell's contents change.
package appeng.api.storage.cells;

public interface ISaveProvider {
    void saveChanges();
}
