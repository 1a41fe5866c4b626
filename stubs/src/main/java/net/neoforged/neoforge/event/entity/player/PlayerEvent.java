// Stand-in for NeoForge's player events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Entity entity;

    protected PlayerEvent(Entity entity) {
        this.entity = entity;
    }

    /**
     * Gives an Entity here, where NeoForge's gives a Player.
     */
    public Entity getEntity() {
        return this.entity;
    }

    public static final class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Entity entity) {
            super(entity);
        }
    }

    public static final class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Entity entity) {
            super(entity);
        }
    }
}
