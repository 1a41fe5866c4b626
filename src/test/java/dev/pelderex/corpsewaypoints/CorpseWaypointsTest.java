/*
 * Drives the corpse-waypoint mod end to end: each test boots it via Example.boot, opens a server
 * on a temporary world folder, logs a player in, spawns corpses and ticks through flushes, then
 * checks the markers the client received, the saved index or the drawn HUD frame. The s-tests
 * cover numbering, removal, ownership change, resend on login and respawn, and persistence across
 * a restart; two tests feed malformed saved data and bad packet counts; the c-tests cover snapshot
 * handling, drawing, labels and logout. Minecraft.getInstance is one object for all tests, so
 * stop() resets its HUD flag, screen and connection after each.
 */
package dev.pelderex.corpsewaypoints;

import static dev.pelderex.corpsewaypoints.Example.PLAYER;
import static dev.pelderex.corpsewaypoints.Example.flush;
import static dev.pelderex.corpsewaypoints.Example.login;
import static dev.pelderex.corpsewaypoints.WaypointPackets.clientMarkers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.maxhenkel.corpse.entities.CorpseEntity;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity.RemovalReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the booted mod, on a fresh stand-in server and world folder. */
final class CorpseWaypointsTest {
    private static final UUID OTHER = new UUID(0L, 2L);
    private static final Identifier OVERWORLD = Level.OVERWORLD.identifier();
    /**
     * Shared by every test in the process, which is why stop() puts its state back.
     */
    private final Minecraft mc = Minecraft.getInstance();
    /**
     * JUnit gives each test a new folder; s5 opens a second server on the same folder to test a
     * restart.
     */
    @TempDir
    Path world;
    private MinecraftServer server;

    @BeforeEach
    void start() {
        // Later calls return at once, so the mod's handlers are registered a single time across
        // all tests.
        Example.boot();
        this.server = new MinecraftServer(this.world);
    }

    @AfterEach
    void stop() {
        // hideGui and screen are changed by c2, and disconnect posts the logout that empties the
        // client markers, so the next test starts with none.
        this.server.stopServer();
        this.mc.options.hideGui = false;
        this.mc.screen = null;
        this.mc.disconnect();
    }

    private CorpseEntity corpse(int x, int z) {
        return Example.corpse(this.server, Level.OVERWORLD, x, 64.0, z);
    }

    private static List<UUID> bodies() {
        return clientMarkers().stream().map(Waypoint::body).toList();
    }

    @Test
    void s1CorpseBecomesNumberedWaypointThatFollowsItsMoves() {
        login(this.server, true);
        CorpseEntity first = corpse(10, 5);
        CorpseEntity second = corpse(-20, 3);
        // Four ticks stop short of the first flush, so the client must still have no markers.
        for (int tick = 1; tick < 5; tick++) {
            this.server.tickServer();
        }
        assertTrue(clientMarkers().isEmpty());
        flush(this.server);
        // Death numbers follow spawn order: the first corpse is #1 and the second #2.
        assertEquals(List.of(new Waypoint(first.getUUID(), OVERWORLD, new BlockPos(10, 64, 5), 1L),
                new Waypoint(second.getUUID(), OVERWORLD, new BlockPos(-20, 64, 3), 2L)), clientMarkers());

        // x 12.5 floors to block 12, and the next flush must send the moved position.
        first.setPos(12.5, 70.0, 5.0);
        flush(this.server);
        assertEquals(new BlockPos(12, 70, 5), clientMarkers().get(0).position());
        // After a save, clearing the client and flushing again must send nothing and leave the
        // index clean, so unchanged bodies are neither resent nor marked dirty.
        this.server.overworld().getDataStorage().save();
        WaypointPackets.clearClient();
        flush(this.server);
        assertFalse(CorpseIndex.get(this.server).isDirty());
        assertTrue(clientMarkers().isEmpty());
    }

    @Test
    void s2DestroyedEmptiedAndOwnerlessCorpsesLoseTheirWaypointButUnloadedOnesKeepIt() {
        login(this.server, true);
        CorpseEntity discarded = corpse(1, 1);
        // A body without an owner never gets a waypoint.
        corpse(2, 2).setPlayerUuid(null);
        flush(this.server);
        assertEquals(List.of(discarded.getUUID()), bodies());
        discarded.remove(RemovalReason.DISCARDED);
        flush(this.server);
        assertTrue(clientMarkers().isEmpty());

        CorpseEntity unloaded = corpse(3, 3);
        // An emptied body loses its waypoint, while one unloaded with its chunk keeps it.
        corpse(4, 4).getItems().clear();
        unloaded.remove(RemovalReason.UNLOADED_TO_CHUNK);
        flush(this.server);
        assertEquals(List.of(unloaded.getUUID()), bodies());
    }

    @Test
    void s3NewOwnerTakesTheBodyWithTheirNextNumber() {
        login(this.server, true);
        // Owned by OTHER before the first flush, so it becomes OTHER's #1.
        corpse(1, 1).setPlayerUuid(OTHER);
        CorpseEntity mine = corpse(2, 2);
        flush(this.server);
        assertEquals(List.of(mine.getUUID()), bodies());
        // Handed over after it was PLAYER's #1, it leaves PLAYER's client and becomes OTHER's #2.
        mine.setPlayerUuid(OTHER);
        flush(this.server);
        assertTrue(clientMarkers().isEmpty());
        assertEquals(List.of(1L, 2L),
                CorpseIndex.get(this.server).ownedBy(OTHER).stream().map(Waypoint::deathNumber).toList());
    }

    @Test
    void s4LoginAndRespawnResendAndAStoppedServerLeavesNothingBehind() {
        // Spawned and flushed with nobody online, so only the login can bring it to the client.
        CorpseEntity body = corpse(1, 1);
        flush(this.server);
        ServerPlayer player = login(this.server, true);
        flush(this.server);
        assertEquals(List.of(body.getUUID()), bodies());
        WaypointPackets.clearClient();
        this.server.getPlayerList().respawn(player);
        flush(this.server);
        assertEquals(List.of(body.getUUID()), bodies());

        // This corpse is never flushed, and the next server uses another folder; its player must
        // get no marker of either server's bodies.
        corpse(2, 2);
        this.server.stopServer();
        this.server = new MinecraftServer(this.world.resolve("other"));
        login(this.server, true);
        flush(this.server);
        assertTrue(clientMarkers().isEmpty());
    }

    @Test
    void s5WaypointsAndCountsComeBackAfterARestart() {
        login(this.server, true);
        corpse(1, 1);
        corpse(2, 2);
        flush(this.server);
        List<Waypoint> before = clientMarkers();
        this.server.stopServer();
        WaypointPackets.clearClient();
        // Same folder, so the saved bodies and counts load back: the two markers return unchanged
        // and the new body is #3.
        this.server = new MinecraftServer(this.world);
        login(this.server, true);
        corpse(3, 3);
        flush(this.server);
        assertEquals(before, clientMarkers().subList(0, 2));
        assertEquals(3L, clientMarkers().get(2).deathNumber());
    }

    @Test
    void loadSkipsMalformedRecordsClampsNegativesMergesCountsAndNumbersAboveThem() {
        // shortUuid has a two-int Body, noPosition a string Position and body 3 an invalid
        // dimension id; all three records must be dropped.
        CompoundTag shortUuid = record(4, "overworld", 1L);
        shortUuid.putIntArray("Body", new int[] {0, 4});
        CompoundTag noPosition = record(5, "overworld", 1L);
        noPosition.putString("Position", "here");
        CompoundTag otherCount = record(0, "", -4L);
        otherCount.putIntArray("Owner", new int[] {0, 0, 0, 2});
        CompoundTag root = new CompoundTag();
        root.put("Bodies", list(record(1, "overworld", 5L), record(2, "the_nether", -3L),
                record(3, "Not An Id", 1L), shortUuid, noPosition));
        root.put("DeathCounts", list(record(0, "", 9L), record(0, "", 4L), otherCount));
        // Written before the first CorpseIndex.get, so the index read below comes from this root.
        DimensionDataStorage.write(this.server.overworld().getDataStorage().file("corpse_waypoints"), root);

        CorpseIndex index = CorpseIndex.get(this.server);
        // Body 1 keeps #5; body 2's -3 is replaced by 10, a number above PLAYER's count.
        assertEquals(List.of(new Waypoint(new UUID(0L, 1L), OVERWORLD, new BlockPos(1, 2, 3), 5L),
                new Waypoint(new UUID(0L, 2L), Level.NETHER.identifier(), new BlockPos(1, 2, 3), 10L)),
                index.ownedBy(PLAYER));
        // PLAYER's counts 9 and 4 merge to 9, the nether body takes 10, so 11 is next; OTHER's -4
        // counts as 0, so 1 is next.
        assertEquals(11L, index.nextDeathNumber(PLAYER));
        assertEquals(1L, index.nextDeathNumber(OTHER));
    }

    /** A body record of the player's that serves as a count record too: load reads only its keys. */
    private static CompoundTag record(int body, String dimension, long number) {
        CompoundTag tag = new CompoundTag();
        // In the game's four-int UUID layout this is UUID(0, 1), the PLAYER constant.
        tag.putIntArray("Owner", new int[] {0, 0, 0, 1});
        tag.putIntArray("Body", new int[] {0, 0, 0, body});
        tag.putString("Dimension", dimension);
        // Packed as a long; noPosition overwrites it with a string, which then reads as absent.
        tag.putLong("Position", new BlockPos(1, 2, 3).asLong());
        tag.putLong("DeathNumber", number);
        tag.putLong("Count", number);
        return tag;
    }

    private static ListTag list(CompoundTag... tags) {
        ListTag list = new ListTag();
        for (CompoundTag tag : tags) {
            list.add(tag);
        }
        return list;
    }

    @Test
    void s6SnapshotsGoInBatchesOnlyToClientsWithTheChannel() {
        // This client lacks the channel, so it must receive nothing.
        login(this.server, false);
        corpse(0, 0);
        flush(this.server);
        assertTrue(clientMarkers().isEmpty());
        login(this.server, true);
        // Together with the first corpse this makes 300, more than the 256 a snapshot may carry,
        // so they must arrive in several snapshots.
        for (int i = 1; i < 300; i++) {
            corpse(i, 0);
        }
        flush(this.server);
        assertEquals(300, clientMarkers().size());
    }

    @Test
    void decoderRejectsCountsBelowZeroAndAbove256() {
        for (int count : new int[] {-1, 257}) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            // Reset flag, then the count with no waypoints after it; -1 is sent as its unsigned
            // bits and reads back as -1.
            buffer.writeBoolean(true);
            buffer.writeVarInt(count);
            // The buffer would throw BufferUnderflowException on reading past its end, so the
            // IllegalArgumentException shows the count is checked before any waypoint is read.
            assertThrows(IllegalArgumentException.class, () -> WaypointPackets.Snapshot.CODEC.decode(buffer));
        }
    }

    @Test
    void c1SnapshotsFillTheClientMarkersAndAResetReplacesThem() {
        ServerPlayer player = login(this.server, true);
        Waypoint first = new Waypoint(new UUID(0L, 1L), OVERWORLD, new BlockPos(1, 2, 3), 1L);
        Waypoint second = new Waypoint(new UUID(0L, 2L), OVERWORLD, new BlockPos(4, 5, 6), 2L);
        // A snapshot flagged true replaces the client's markers and one flagged false appends to
        // them.
        player.connection.send(new WaypointPackets.Snapshot(true, List.of(first)));
        player.connection.send(new WaypointPackets.Snapshot(false, List.of(second)));
        assertEquals(List.of(first, second), clientMarkers());
        player.connection.send(new WaypointPackets.Snapshot(true, List.of(second)));
        assertEquals(List.of(second), clientMarkers());
    }

    @Test
    void c2MarkersOfThisDimensionAreDrawnAheadOrOnTheBorderUnlessTheHudIsHidden() {
        login(this.server, true);
        // The camera faces +z, so z 10 is ahead and z -10 straight behind; the nether body must
        // not be drawn while the client is in the overworld.
        corpse(0, 10);
        corpse(0, -10);
        Example.corpse(this.server, Level.NETHER, 8.0, 64.0, 10.0);
        flush(this.server);
        BufferedImage frame = this.mc.renderFrame();
        // Just below the screen centre (240, 135), where the marker ahead lands.
        assertTrue(painted(frame, 230, 135, 250, 150));
        // Straight behind: pushed to the bottom border.
        assertTrue(painted(frame, 230, 214, 250, 230));
        // Where the nether body would stand in the overworld.
        assertFalse(painted(frame, 70, 130, 100, 155));

        // The chat screen keeps the HUD drawn, any other screen hides it, and so does hideGui.
        this.mc.screen = new ChatScreen();
        assertTrue(painted(this.mc.renderFrame(), 0, 0, Minecraft.WIDTH, Minecraft.HEIGHT));
        this.mc.screen = new Screen();
        assertFalse(painted(this.mc.renderFrame(), 0, 0, Minecraft.WIDTH, Minecraft.HEIGHT));
        this.mc.screen = null;
        this.mc.options.hideGui = true;
        assertFalse(painted(this.mc.renderFrame(), 0, 0, Minecraft.WIDTH, Minecraft.HEIGHT));
    }

    @Test
    void c3OnlyAMarkerWithin12PixelsOfTheCrosshairGetsALabel() throws InterruptedException {
        login(this.server, true);
        corpse(0, 10);
        flush(this.server);
        // Turned 5 degrees, the marker stands about 17 px beside the crosshair.
        this.mc.gameRenderer.getMainCamera().setRotation(5.0F, 0.0F);
        // Turned away, the label's area must stay empty.
        assertFalse(painted(this.mc.renderFrame(), 200, 158, 290, 173));
        this.mc.gameRenderer.getMainCamera().setRotation(0.0F, 0.0F);
        // The label fades in with the time between frames.
        Thread.sleep(20L);
        // The label drawn under the crosshair once the marker is back in the middle.
        assertTrue(painted(this.mc.renderFrame(), 235, 158, 245, 173));
    }

    @Test
    void c4LogoutClearsTheClientMarkers() {
        login(this.server, true);
        corpse(0, 10);
        flush(this.server);
        assertEquals(1, clientMarkers().size());
        // Posts the logout event that must empty the client markers.
        this.mc.disconnect();
        assertTrue(clientMarkers().isEmpty());
    }

    /**
     * True if any pixel in the half-open box x0..x1, y0..y1 has nonzero alpha; a new ARGB image is
     * fully transparent, so only drawn pixels count.
     */
    private static boolean painted(BufferedImage image, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (image.getRGB(x, y) >>> 24 != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
