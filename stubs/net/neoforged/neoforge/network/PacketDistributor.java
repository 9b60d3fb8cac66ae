// Stand-in for NeoForge's PacketDistributor: sends packets; the stand-in's one client is in-process, so a packet is written, read back and handled at once.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(player, payload);
        for (CustomPacketPayload more : payloads) {
            deliver(player, more);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.toClient(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        var buffer = new RegistryFriendlyByteBuf(player.server.registryAccess());
        registration.codec().encode(buffer, payload);
        CustomPacketPayload received = (CustomPacketPayload) registration.codec().decode(buffer);
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The task runs on the calling thread before the future is returned, while
                // NeoForge queues it to the client's main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
