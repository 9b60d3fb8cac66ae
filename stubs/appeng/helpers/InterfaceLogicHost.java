// Stand-in for AE2's InterfaceLogicHost: a block or part carrying ME interface logic.
package appeng.helpers;

public interface InterfaceLogicHost {
}
