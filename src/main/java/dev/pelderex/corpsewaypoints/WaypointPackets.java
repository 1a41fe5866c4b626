/*
 * Sends each owner their corpse waypoints and keeps the received copy on the client. The server
 * splits a list into Snapshot batches, and only the first batch carries reset. The client handler
 * clears its map on reset, then stores every entry by body UUID, so a full sequence replaces the
 * old view. The channel is registered as optional, and players without it are skipped.
 */
package dev.pelderex.corpsewaypoints;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Optional server-to-client protocol for sharing corpse waypoints. */
public final class WaypointPackets {
    private static final int BATCH_SIZE = 256;
    /**
     * Holds the client-side view, keyed by body UUID so that a repeated body overwrites its older
     * marker.
     */
    private static final Map<UUID, Waypoint> CLIENT = new LinkedHashMap<>();

    static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("2").optional().playToClient(Snapshot.TYPE, Snapshot.CODEC,
                (Snapshot packet, IPayloadContext context) -> {
                    if (packet.reset) {
                        CLIENT.clear();
                    }
                    for (Waypoint marker : packet.entries) {
                        CLIENT.put(marker.body(), marker);
                    }
                });
    }

    static void send(ServerPlayer player, List<Waypoint> markers) {
        // Players whose connection lacks the optional channel receive nothing.
        if (!player.connection.hasChannel(Snapshot.TYPE)) {
            return;
        }
        // An empty list still sends one reset batch so that the client clears markers for bodies
        // that are gone.
        if (markers.isEmpty()) {
            player.connection.send(new Snapshot(true, List.of()));
        }
        // Sends slices of at most BATCH_SIZE, with reset only on the first: 600 markers go as
        // 0–255 with reset, then 256–511 and 512–599.
        for (int from = 0; from < markers.size(); from += BATCH_SIZE) {
            player.connection.send(new Snapshot(from == 0,
                    markers.subList(from, Math.min(from + BATCH_SIZE, markers.size()))));
        }
    }

    public static List<Waypoint> clientMarkers() {
        return List.copyOf(CLIENT.values());
    }

    public static void clearClient() {
        CLIENT.clear();
    }

    /** A bounded batch of waypoints; a batch with reset set starts a new snapshot. */
    public record Snapshot(boolean reset, List<Waypoint> entries)
            implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("corpse_waypoints", "snapshot"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC =
                StreamCodec.of((buffer, packet) -> {
                    buffer.writeBoolean(packet.reset);
                    buffer.writeVarInt(packet.entries.size());
                    for (Waypoint marker : packet.entries) {
                        buffer.writeUUID(marker.body());
                        buffer.writeIdentifier(marker.dimension());
                        buffer.writeBlockPos(marker.position());
                        buffer.writeVarLong(marker.deathNumber());
                    }
                }, buffer -> {
                    boolean reset = buffer.readBoolean();
                    int count = buffer.readVarInt();
                    // The count is checked before allocating, so a batch larger than the sender
                    // ever builds is refused.
                    if (count < 0 || count > BATCH_SIZE) {
                        throw new IllegalArgumentException("Invalid corpse waypoint batch");
                    }
                    ArrayList<Waypoint> entries = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        entries.add(new Waypoint(buffer.readUUID(), buffer.readIdentifier(),
                                buffer.readBlockPos(), buffer.readVarLong()));
                    }
                    return new Snapshot(reset, List.copyOf(entries));
                });

        @Override
        public Type<Snapshot> type() {
            return TYPE;
        }
    }
}
