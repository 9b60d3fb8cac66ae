/*
 * Splits AE2 pattern access terminal updates into network payloads of at most MAX_ENTRIES slots,
 * encodes and decodes them, and registers the client-side handler. send walks the update's slots
 * and flushes a chunk through sendChunk each time one fills. Only the first chunk keeps the
 * full-update header of size, sort and group; every later chunk is an incremental update for the
 * same inventory id. write and read use the same field order. read rejects counts outside
 * 0..MAX_ENTRIES and slot indices that are out of range.
 */
package com.example.ae2lightoptimizer.menu;

import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.core.network.clientbound.PatternAccessTerminalPacket;

import com.example.ae2lightoptimizer.client.RipperPatternAccessClient;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Carries AE2 pattern access updates in chunks of at most MAX_ENTRIES slots. */
public record RipperPatternAccessPacket(PatternAccessTerminalPacket contents) implements CustomPacketPayload {
    /**
     * Both write and read enforce this bound. For example, 300 slots leave as chunks of 128, 128
     * and 44.
     */
    public static final int MAX_ENTRIES = 128;
    public static final Type<RipperPatternAccessPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("ae2lpt", "ripper_patterns"));
    public static final StreamCodec<RegistryFriendlyByteBuf, RipperPatternAccessPacket> CODEC =
            StreamCodec.of((buffer, message) -> message.write(buffer), RipperPatternAccessPacket::read);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * Order is id, full flag, header only when full, count, then slot/stack pairs. read consumes
     * fields in exactly this order, so any change here must be mirrored there.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        var packet = contents;
        buffer.writeVarLong(packet.inventoryId());
        buffer.writeBoolean(packet.fullUpdate());
        if (packet.fullUpdate()) {
            buffer.writeVarInt(packet.inventorySize());
            buffer.writeVarLong(packet.sortBy());
            packet.group().writeToPacket(buffer);
        }
        // send never builds a larger chunk, but a packet built elsewhere could exceed the limit,
        // and read would reject it anyway.
        if (packet.slots().size() > MAX_ENTRIES) throw new IllegalArgumentException("Oversized Ripper pattern chunk");
        buffer.writeVarInt(packet.slots().size());
        for (var entry : packet.slots().int2ObjectEntrySet()) {
            buffer.writeVarInt(entry.getIntKey());
            // The optional codec also encodes empty stacks, so a slot that was cleared can still
            // be sent.
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, entry.getValue());
        }
    }

    private static RipperPatternAccessPacket read(RegistryFriendlyByteBuf buffer) {
        long id = buffer.readVarLong();
        boolean full = buffer.readBoolean();
        int size = 0;
        long sort = 0; PatternContainerGroup group = null;
        // On incremental updates size stays 0, so the upper bound on slot indices is checked only
        // for full updates.
        if (full) { size = buffer.readVarInt(); sort = buffer.readVarLong(); group = PatternContainerGroup.readFromPacket(buffer); }
        int count = buffer.readVarInt();
        // Checked before the map is allocated, so the capacity hint can never exceed 128.
        if (count < 0 || count > MAX_ENTRIES) throw new IllegalArgumentException("Invalid Ripper pattern chunk size");
        var slots = new Int2ObjectOpenHashMap<ItemStack>(count);
        for (int i = 0; i < count; i++) {
            int slot = buffer.readVarInt();
            // With a full update of size 9, slot 9 is rejected and slot 8 is accepted.
            if (slot < 0 || (full && slot >= size)) throw new IllegalArgumentException("Invalid Ripper slot index");
            slots.put(slot, ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer));
        }
        return new RipperPatternAccessPacket(new PatternAccessTerminalPacket(full, id, size, sort, group, slots));
    }

    public static void send(ServerPlayer player, PatternAccessTerminalPacket packet) {
        var chunk = new Int2ObjectOpenHashMap<ItemStack>();
        boolean full = packet.fullUpdate();
        for (var entry : packet.slots().int2ObjectEntrySet()) {
            chunk.put(entry.getIntKey(), entry.getValue());
            // After the first flush, full becomes false, so the header is sent only once and later
            // chunks append to what the client already holds.
            if (chunk.size() == MAX_ENTRIES) { sendChunk(player, packet, full, chunk); full = false; chunk = new Int2ObjectOpenHashMap<>(); }
        }
        // A full update with no slots still sends one header-only chunk. An incremental update
        // with no slots sends nothing.
        if (full || !chunk.isEmpty()) sendChunk(player, packet, full, chunk);
    }

    private static void sendChunk(ServerPlayer player, PatternAccessTerminalPacket original,
            boolean full, Int2ObjectMap<ItemStack> slots) {
        var packet = full ? PatternAccessTerminalPacket.fullUpdate(original.inventoryId(), original.inventorySize(),
                original.sortBy(), original.group(), slots) : PatternAccessTerminalPacket.incrementalUpdate(
                original.inventoryId(), slots);
        PacketDistributor.sendToPlayer(player, new RipperPatternAccessPacket(packet));
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // enqueueWork runs the handler on the client's main thread rather than the network thread.
        event.registrar("1").playToClient(TYPE, CODEC, (message, context) ->
                context.enqueueWork(() -> RipperPatternAccessClient.handle(message.contents())));
    }
}
