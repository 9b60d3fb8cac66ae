// Stand-in for AE2's PowerUnit: AE and Forge energy with AE2's default ratio (1 FE = 0.5 AE).
package appeng.api.config;

public enum PowerUnit {
    AE(1.0),
    FE(0.5);

    /** How much AE one unit is worth. */
    private final double aeValue;

    PowerUnit(double aeValue) {
        this.aeValue = aeValue;
    }

    public double convertTo(PowerUnit target, double value) {
        return value * aeValue / target.aeValue;
    }
}
