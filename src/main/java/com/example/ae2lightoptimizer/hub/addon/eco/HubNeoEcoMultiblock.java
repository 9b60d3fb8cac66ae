/*
 * Offers only an empty register hook, so calling it has no effect whether or not the mod is
 * loaded.
 */
package com.example.ae2lightoptimizer.hub.addon.eco;

/**
 * Entry for a NeoECO multiblock adapter. No adapter for it is known: NeoECO machines that host an
 * AE2 grid node join a hub through the built-in member test, and nothing else is registered, so
 * this stays a no-op whether or not the mod is present.
 */
public final class HubNeoEcoMultiblock {
    public static void register() {
    }

    private HubNeoEcoMultiblock() {}
}
