/*
 * Hands a pattern access terminal packet to AE2's own client handling, using the local player.
 */
package com.example.ae2lightoptimizer.client;

import appeng.core.network.clientbound.PatternAccessTerminalPacket;

import net.minecraft.client.Minecraft;

/** Client-side handler for pattern access terminal packets. */
public final class RipperPatternAccessClient {
    /**
     * Static-only holder; it is never instantiated.
     */
    private RipperPatternAccessClient() {}

    public static void handle(PatternAccessTerminalPacket packet) {
        packet.handleOnClient(Minecraft.getInstance().player);
    }
}
