// Stand-in for AE2's IOrientableBlock: a block that names its orientation strategy.
package appeng.api.orientation;

public interface IOrientableBlock {
    IOrientationStrategy getOrientationStrategy();
}
