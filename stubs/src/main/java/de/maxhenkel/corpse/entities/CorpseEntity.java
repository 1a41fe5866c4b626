// Stand-in for the Corpse mod's corpse entity: the body a player leaves on death, with its items.
package de.maxhenkel.corpse.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class CorpseEntity extends Entity {
    private final List<String> items;
    private UUID playerUuid;

    public CorpseEntity(Level level, UUID playerUuid, List<String> items) {
        super(level, UUID.randomUUID());
        this.playerUuid = playerUuid;
        this.items = new ArrayList<>(items);
    }

    public UUID getPlayerUuid() {
        return this.playerUuid;
    }

    public void setPlayerUuid(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    public List<String> getItems() {
        return this.items;
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }
}
