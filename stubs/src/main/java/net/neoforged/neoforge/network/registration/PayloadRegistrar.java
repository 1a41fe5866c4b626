// Stand-in for NeoForge's PayloadRegistrar: keeps the codec and handler of each registered payload.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> CLIENTBOUND = new HashMap<>();

    /** A client here has all of the mod's channels or none, so a missing one never disconnects it. */
    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CLIENTBOUND.put(type, new Registration<>(codec, handler));
        return this;
    }

    public static Registration<?> clientbound(CustomPacketPayload.Type<?> type) {
        return CLIENTBOUND.get(type);
    }

    public record Registration<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        /** Encodes on the server, decodes on the client and hands the copy to the handler. */
        @SuppressWarnings("unchecked")
        public void deliver(CustomPacketPayload payload) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            this.codec.encode(buffer, (T) payload);
            this.handler.handle(this.codec.decode(buffer), new IPayloadContext() {
            });
        }
    }
}
