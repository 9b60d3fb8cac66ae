/*
 * Round-trips RipperPatternAccessPacket through its CODEC on a RegistryFriendlyByteBuf built from
 * the host level's registries. A full update must keep the inventory id, size, group name, and
 * slot indices above the short range, including empty stacks. Encoding must refuse more than
 * MAX_ENTRIES slots, and decoding must refuse a slot index outside the stated inventory size.
 */
package com.example.ae2lightoptimizer.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.core.network.clientbound.PatternAccessTerminalPacket;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class RipperPatternAccessPacketTest {
    /**
     * Makes a fresh buffer for each use, so bytes from one encode never reach another decode.
     */
    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(StandInHost.get().level().registryAccess());
    }

    @Test
    void fullUpdateCarriesSlotsPastTheShortRange() {
        var slots = new Int2ObjectOpenHashMap<ItemStack>();
        // 40000 is above 32767, the largest signed short, so the index has to travel as a wider
        // number.
        slots.put(40000, new ItemStack(Items.DIAMOND));
        // An empty stack at a slot must still come back as an entry, not as a missing key.
        slots.put(3, ItemStack.EMPTY);
        var group = new PatternContainerGroup(null, Component.literal("Ripper"), List.of());
        var sent = new RipperPatternAccessPacket(PatternAccessTerminalPacket.fullUpdate(7, 50000, 2, group, slots));
        var buf = buffer();
        RipperPatternAccessPacket.CODEC.encode(buf, sent);
        var got = RipperPatternAccessPacket.CODEC.decode(buf).contents();
        assertTrue(got.fullUpdate());
        assertEquals(7, got.inventoryId());
        assertEquals(50000, got.inventorySize());
        assertEquals("Ripper", got.group().name().getString());
        assertTrue(got.slots().get(40000).is(Items.DIAMOND));
        assertTrue(got.slots().get(3).isEmpty());
    }

    @Test
    void oversizedOrOutOfRangeChunksAreRejected() {
        var slots = new Int2ObjectOpenHashMap<ItemStack>();
        // The loop runs from 0 to MAX_ENTRIES inclusive, so the map holds MAX_ENTRIES + 1 slots,
        // one more than allowed.
        for (int i = 0; i <= RipperPatternAccessPacket.MAX_ENTRIES; i++) {
            slots.put(i, ItemStack.EMPTY);
        }
        var tooMany = new RipperPatternAccessPacket(PatternAccessTerminalPacket.incrementalUpdate(1, slots));
        assertThrows(IllegalArgumentException.class, () -> RipperPatternAccessPacket.CODEC.encode(buffer(), tooMany));

        var outside = new Int2ObjectOpenHashMap<ItemStack>();
        outside.put(10, ItemStack.EMPTY);
        var group = new PatternContainerGroup(null, Component.literal("g"), List.of());
        var buf = buffer();
        // Slot 10 in an inventory of size 5 encodes without error; the check happens on decode.
        RipperPatternAccessPacket.CODEC.encode(buf, new RipperPatternAccessPacket(
                PatternAccessTerminalPacket.fullUpdate(1, 5, 0, group, outside)));
        assertThrows(IllegalArgumentException.class, () -> RipperPatternAccessPacket.CODEC.decode(buf));
    }
}
