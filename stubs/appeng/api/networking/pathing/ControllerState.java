// Stand-in for AE2's ControllerState: no controller, one valid controller structure, or a conflict.
package appeng.api.networking.pathing;

public enum ControllerState {
    NO_CONTROLLER,
    CONTROLLER_ONLINE,
    CONTROLLER_CONFLICT
}
