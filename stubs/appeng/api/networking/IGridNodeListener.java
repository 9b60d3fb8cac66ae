// Stand-in for AE2's IGridNodeListener: tells a node's owner to save and that the node's state changed.
package appeng.api.networking;

public interface IGridNodeListener<T> {
    void onSaveChanges(T nodeOwner, IGridNode node);

    default void onStateChanged(T nodeOwner, IGridNode node, State state) {
    }

    default void onGridChanged(T nodeOwner, IGridNode node) {
    }

    enum State {
        POWER,
        CHANNEL,
        GRID_BOOT
    }
}
