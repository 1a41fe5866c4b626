// Stand-in for Minecraft's ServerPlayer: a logged-in player and the connection to its client.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public final class ServerPlayer extends Entity {
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(ServerLevel level, UUID uuid, boolean clientHasMod) {
        super(level, uuid);
        this.connection = new ServerGamePacketListenerImpl(clientHasMod);
    }
}
