/*
 * Offers only an empty register hook and a private constructor, so calling register has no effect.
 */
package com.example.ae2lightoptimizer.hub.addon;

/**
 * Entry for addon adapters that have no file of their own. Every addon with an adapter here
 * registers itself from its own class (HubDataEnergistics, HubQuantum, HubTianshu, ...), and an
 * addon's grid machines join a hub through the built-in member test, so nothing is left to
 * register.
 */
public final class HubAddons {
    public static void register() {
    }

    private HubAddons() {}
}
