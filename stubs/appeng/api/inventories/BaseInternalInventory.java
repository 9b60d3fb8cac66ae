// Stand-in for AE2's BaseInternalInventory: the abstract base of InternalInventory implementations.
package appeng.api.inventories;

public abstract class BaseInternalInventory implements InternalInventory {
}
