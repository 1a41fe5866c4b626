/*
 * Tracks corpse entities loaded on server levels, mirrors their owner, dimension and position into
 * CorpseIndex, and pushes each affected owner's waypoint list. Join and leave events keep the
 * loaded map current. Leave and the periodic tick call update or remove, which queue changed
 * owners in pendingOwners. Every fifth tick, each loaded corpse is refreshed, then one list goes
 * to each pending owner who is online. Login and respawn also queue the player.
 */
package dev.pelderex.corpsewaypoints;

import de.maxhenkel.corpse.entities.CorpseEntity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod("corpse_waypoints")
public final class CorpseWaypoints {
    private final Map<UUID, CorpseEntity> loaded = new LinkedHashMap<>();
    /**
     * Holds the owners whose list must be resent on the next flush. It is cleared after each
     * flush, so an owner who is offline then gets nothing more until login or respawn queues them
     * again.
     */
    private final Set<UUID> pendingOwners = new HashSet<>();

    public CorpseWaypoints(IEventBus modBus) {
        modBus.addListener(WaypointPackets::register);
        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(this::joined);
        bus.addListener(this::left);
        bus.addListener(this::tick);
        bus.addListener(this::login);
        bus.addListener(this::respawn);
        bus.addListener(this::stopped);
    }

    private void joined(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel
                && event.getEntity() instanceof CorpseEntity corpse) {
            this.loaded.put(corpse.getUUID(), corpse);
        }
    }

    private void left(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof CorpseEntity corpse)) {
            return;
        }
        // The two-argument remove drops the mapping only if it still points at this instance, so a
        // newer entity already registered under the same UUID stays.
        this.loaded.remove(corpse.getUUID(), corpse);
        Entity.RemovalReason reason = corpse.getRemovalReason();
        // Only a removal reason that destroys the entity deletes its waypoint.
        if (reason != null && reason.shouldDestroy()) {
            remove(CorpseIndex.get(level.getServer()), corpse.getUUID());
        } else {
            // Not destroyed: keep the entry in step with the corpse's last state.
            update(CorpseIndex.get(level.getServer()), corpse);
        }
    }

    private void remove(CorpseIndex index, UUID body) {
        CorpseIndex.Entry old = index.remove(body);
        if (old != null) {
            this.pendingOwners.add(old.owner());
        }
    }

    private void update(CorpseIndex index, CorpseEntity corpse) {
        Optional<UUID> owner = Optional.ofNullable(corpse.getPlayerUuid());
        // An emptied corpse, or one with no owner UUID, loses its waypoint.
        if (corpse.isEmpty() || owner.isEmpty()) {
            remove(index, corpse.getUUID());
            return;
        }
        CorpseIndex.Entry old = index.find(corpse.getUUID());
        // An unchanged owner keeps the corpse's number; a new corpse or a change of owner draws
        // the next number from that owner's counter.
        long number = old != null && old.owner().equals(owner.get())
                ? old.waypoint().deathNumber()
                : index.nextDeathNumber(owner.get());
        CorpseIndex.Entry next = new CorpseIndex.Entry(owner.get(), new Waypoint(
                corpse.getUUID(), corpse.level().dimension().identifier(),
                corpse.blockPosition(), number));
        // Only real changes are stored and queued. On an owner change both the new and the old
        // owner are queued, so the old one receives a list without this body.
        if (!next.equals(old)) {
            index.put(next);
            this.pendingOwners.add(next.owner());
            if (old != null) {
                this.pendingOwners.add(old.owner());
            }
        }
    }

    private void tick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // This runs on ticks 0, 5, 10 and so on.
        if (server.getTickCount() % 5 != 0) {
            return;
        }
        CorpseIndex index = CorpseIndex.get(server);
        for (CorpseEntity corpse : this.loaded.values()) {
            // Corpses already marked removed are skipped so that they are not written back into
            // the index.
            if (!corpse.isRemoved()) {
                update(index, corpse);
            }
        }
        for (UUID owner : this.pendingOwners) {
            ServerPlayer player = server.getPlayerList().getPlayer(owner);
            if (player != null) {
                WaypointPackets.send(player, index.ownedBy(owner));
            }
        }
        this.pendingOwners.clear();
    }

    private void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            this.pendingOwners.add(player.getUUID());
        }
    }

    private void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            this.pendingOwners.add(player.getUUID());
        }
    }

    private void stopped(ServerStoppedEvent event) {
        // Clearing in-memory state keeps entities and owners from one server run out of the next.
        this.loaded.clear();
        this.pendingOwners.clear();
    }
}
