// Stand-in for Lightning Tech's (ae2lt) common config, package guessed from the reflective lookup: only the Easter-egg settings.
package com.moakiee.ae2lt.config;

public final class AE2LTCommonConfig {
    /** Settable in place of the config file. */
    public static boolean easterEgg;
    public static String easterEggItemId = "ae2lt:lightning_collapse_matrix";

    private AE2LTCommonConfig() {
    }

    public static Boolean easterEggEnabled() {
        return easterEgg;
    }

    public static String easterEggItem() {
        return easterEggItemId;
    }
}
