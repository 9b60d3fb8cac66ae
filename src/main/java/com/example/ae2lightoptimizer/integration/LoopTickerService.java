/*
 * Runs every registered loop ticker block and part once at the end of each server tick. Tickers
 * join and leave through register and unregister under the class lock. tick snapshots both sets
 * under that same lock, then calls accelerate outside it, blocks first and parts after, each in
 * registration order.
 */
package com.example.ae2lightoptimizer.integration;

import com.example.ae2lightoptimizer.block.LoopTickerBlockEntity;
import com.example.ae2lightoptimizer.part.LoopTickerPart;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Holds the live loop tickers of the server and lets each accelerate the block it faces once per
 * server tick, at the end of the tick.
 */
public final class LoopTickerService {
    /**
     * Insertion order fixes the order tickers run in, and registering the same ticker twice has no
     * effect.
     */
    private static final Set<LoopTickerBlockEntity> BLOCKS = new LinkedHashSet<>();
    private static final Set<LoopTickerPart> PARTS = new LinkedHashSet<>();

    private LoopTickerService() {
    }

    public static synchronized void register(LoopTickerBlockEntity ticker) {
        BLOCKS.add(ticker);
    }

    /** Safe for tickers never registered, and on the client. */
    public static synchronized void unregister(LoopTickerBlockEntity ticker) {
        BLOCKS.remove(ticker);
    }

    public static synchronized void register(LoopTickerPart ticker) {
        PARTS.add(ticker);
    }

    public static synchronized void unregister(LoopTickerPart ticker) {
        PARTS.remove(ticker);
    }

    /** Listens on the game bus (LoopContent.register). */
    static void tick(ServerTickEvent.Post event) {
        // Works on a copy, so a ticker may be added or removed while the others run.
        final ArrayList<LoopTickerBlockEntity> blocks;
        final ArrayList<LoopTickerPart> parts;
        synchronized (LoopTickerService.class) {
            // Tickers whose block entity was removed or whose level is gone leave the set.
            BLOCKS.removeIf(ticker -> ticker.isRemoved() || ticker.getLevel() == null);
            blocks = new ArrayList<>(BLOCKS);
            parts = new ArrayList<>(PARTS);
        }
        for (LoopTickerBlockEntity ticker : blocks) {
            // Checked again because an earlier ticker in this pass may have removed this one.
            if (!ticker.isRemoved()) {
                ticker.accelerate();
            }
        }
        for (LoopTickerPart part : parts) {
            // Parts are neither pruned nor checked here; they leave only through unregister.
            part.accelerate();
        }
    }
}
