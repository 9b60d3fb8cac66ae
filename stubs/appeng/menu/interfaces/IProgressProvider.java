// Stand-in for AE2's IProgressProvider: a menu that shows progress towards a maximum.
package appeng.menu.interfaces;

public interface IProgressProvider {
    int getCurrentProgress();

    int getMaxProgress();
}
