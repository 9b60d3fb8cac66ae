// Stand-in for AE2's QuantumBridgeBlockEntity: so far only assignFrequency (the hub's mixin target will need the block entity itself), which gives a stack of entangled singularities a new shared frequency.
package appeng.blockentity.qnb;

import java.util.concurrent.atomic.AtomicLong;
import net.minecraft.world.item.ItemStack;

public class QuantumBridgeBlockEntity {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    public static void assignFrequency(ItemStack stack) {
        stack.getOrCreateCustomData().putLong("freq", NEXT.incrementAndGet());
    }
}
