package dev.pelderex.corpsewaypoints;

import de.maxhenkel.corpse.entities.CorpseEntity;

import dev.pelderex.corpsewaypoints.client.WaypointHud;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Plays the game's part: the mod's start, a server, one player's deaths and HUD. */
public final class Example {
    static final UUID PLAYER = new UUID(0L, 1L);
    private static boolean booted;

    public static void main(String[] args) throws IOException, InterruptedException {
        boot();
        MinecraftServer server = new MinecraftServer(Path.of("target", "world"));
        login(server, true);
        List<CorpseEntity> corpses = new ArrayList<>();
        for (String place : args.length > 0 ? args : new String[] {"10,64,5", "-20,70,3"}) {
            String[] xyz = place.split(",");
            corpses.add(corpse(server, Level.OVERWORLD, Double.parseDouble(xyz[0]),
                    Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
        }
        flush(server);
        // The HUD puts a marker 1.25 above the middle of the corpse's block.
        Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
        Vec3 delta = Vec3.atBottomCenterOf(corpses.get(0).blockPosition()).add(0.0, 1.25, 0.0)
                .subtract(camera.position());
        camera.setRotation((float) Math.toDegrees(Math.atan2(-delta.x, delta.z)),
                (float) Math.toDegrees(-Math.atan2(delta.y, Math.hypot(delta.x, delta.z))));
        // Markers and labels fade in, so the last of half a second of frames is kept.
        BufferedImage frame = null;
        for (int i = 0; i < 30; i++) {
            frame = Minecraft.getInstance().renderFrame();
            Thread.sleep(16L);
        }
        ImageIO.write(frame, "png", new File("target/hud.png"));
        for (Waypoint marker : WaypointPackets.clientMarkers()) {
            System.out.printf("Death #%d  %s  %d,%d,%d%n", marker.deathNumber(), marker.dimension(),
                    marker.position().x(), marker.position().y(), marker.position().z());
        }
        server.stopServer();
    }

    /** As NeoForge loads the mod: once per process, its @Mod class, payloads and client subscriber. */
    static void boot() {
        if (booted) {
            return;
        }
        booted = true;
        IEventBus modBus = BusBuilder.builder().build();
        new CorpseWaypoints(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.register(WaypointHud.class);
    }

    /** The player joins the server, and its client stands in the overworld looking south. */
    static ServerPlayer login(MinecraftServer server, boolean clientHasMod) {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new Level(Level.OVERWORLD);
        mc.player = new Entity(mc.level, PLAYER);
        mc.player.setPos(0.5, 64.0, 0.5);
        mc.gameRenderer.getMainCamera().setPosition(mc.player.position().add(0.0, 1.62, 0.0));
        mc.gameRenderer.getMainCamera().setRotation(0.0F, 0.0F);
        ServerPlayer player = new ServerPlayer(server.overworld(), PLAYER, clientHasMod);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** As the Corpse mod does on a death: a body that holds the player's item. */
    static CorpseEntity corpse(MinecraftServer server, ResourceKey<Level> dimension, double x, double y, double z) {
        ServerLevel level = server.getLevel(dimension);
        CorpseEntity corpse = new CorpseEntity(level, PLAYER, List.of("minecraft:iron_sword"));
        corpse.setPos(x, y, z);
        level.addFreshEntity(corpse);
        return corpse;
    }

    /** Ticks through the next flush, which runs on ticks divisible by 5. */
    static void flush(MinecraftServer server) {
        do {
            server.tickServer();
        } while (server.getTickCount() % 5 != 0);
    }
}
