// Stand-in for AE2's Actionable: perform an operation or only simulate it.
package appeng.api.config;

public enum Actionable {
    MODULATE,
    SIMULATE
}
