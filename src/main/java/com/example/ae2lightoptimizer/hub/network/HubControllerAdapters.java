/*
 * Classifies a hub member as a controller, either by AE2's ControllerBlockEntity type or by the
 * block's class name for the overloaded variants, and derives units and wireless from that.
 */
package com.example.ae2lightoptimizer.hub.network;

import appeng.blockentity.networking.ControllerBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Which hub members count as controllers, how many channel units each gives and whether it is wireless. */
public final class HubControllerAdapters {
    /** One unit per face of a controller block, as AE2 feeds each controller face its own channels. */
    private static final long CONTROLLER_UNITS = 6L;

    private HubControllerAdapters() {}

    /** AE2LT's overloaded controllers, known by their block class. */
    public static boolean overloaded(BlockEntity be) {
        // Matches exact class names as strings, so the check imports nothing from that mod and
        // subclasses of these blocks do not match.
        return switch (be.getBlockState().getBlock().getClass().getName()) {
            case "com.moakiee.ae2lt.block.WirelessOverloadedControllerBlock",
                 "com.moakiee.ae2lt.block.AdvancedWirelessOverloadedControllerBlock" -> true;
            default -> false;
        };
    }

    /** The member's channel units when it counts as a controller, otherwise -1. */
    public static long units(BlockEntity be) {
        // Every controller gives the same 6 units, so 4 controller members sum to 24 units.
        return be instanceof ControllerBlockEntity || overloaded(be) ? CONTROLLER_UNITS : -1L;
    }

    /** Whether the controller also gives wireless coverage, as AE2LT's wireless overloaded controllers do. */
    public static boolean wireless(BlockEntity be) {
        return overloaded(be);
    }
}
