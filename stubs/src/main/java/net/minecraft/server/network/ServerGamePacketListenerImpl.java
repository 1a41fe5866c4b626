// Stand-in for the server end of a player's connection: it delivers payloads as the wire would.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ServerGamePacketListenerImpl {
    /** A client with the mod registered every channel the mod did; one without it has none. */
    private final boolean clientHasMod;

    public ServerGamePacketListenerImpl(boolean clientHasMod) {
        this.clientHasMod = clientHasMod;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return this.clientHasMod && PayloadRegistrar.clientbound(type) != null;
    }

    public void send(CustomPacketPayload payload) {
        if (!hasChannel(payload.type())) {
            throw new IllegalStateException("The client has no channel " + payload.type().id());
        }
        PayloadRegistrar.clientbound(payload.type()).deliver(payload);
    }
}
