// Stand-in for Minecraft's server: its levels on one world folder, its players and its ticks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public ServerLevel overworld() {
        return getLevel(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Makes a level for any key on first request, where Minecraft gives null for an unloaded
        // dimension.
        return this.levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key,
                this.worldFolder.resolve(key.identifier().path()).resolve("data")));
    }

    public PlayerList getPlayerList() {
        return this.playerList;
    }

    public int getTickCount() {
        return this.tickCount;
    }

    public void tickServer() {
        this.tickCount++;
        // Posts no Pre tick event, unlike NeoForge.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stopServer() {
        this.levels.values().forEach(level -> level.getDataStorage().save());
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
