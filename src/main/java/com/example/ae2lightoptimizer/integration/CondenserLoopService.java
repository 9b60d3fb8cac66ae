/*
 * Keeps a server-side set of live loop condensers in registration order, guarded by the class lock
 * because register and unregister may be called from either side.
 */
package com.example.ae2lightoptimizer.integration;

import com.example.ae2lightoptimizer.block.LoopCondenserBlockEntity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The loop condensers that are live on the server: registered when their grid node is created,
 * unregistered on chunk unload and removal (which may both run, and also on the client).
 */
public final class CondenserLoopService {
    private static final Set<LoopCondenserBlockEntity> LIVE = new LinkedHashSet<>();

    private CondenserLoopService() {
    }

    public static synchronized void register(LoopCondenserBlockEntity condenser) {
        // A condenser with no level yet, or one on the client, is not recorded; this is why
        // unregister may meet unknown ones.
        if (condenser.getLevel() != null && !condenser.getLevel().isClientSide()) {
            LIVE.add(condenser);
        }
    }

    /** Idempotent; unknown or client-side condensers are ignored. */
    public static synchronized void unregister(LoopCondenserBlockEntity condenser) {
        LIVE.remove(condenser);
    }
}
