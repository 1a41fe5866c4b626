// Stand-in for Minecraft's Entity: a thing with an id and a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class Entity {
    private final UUID uuid;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private RemovalReason removalReason;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Level level() {
        return this.level;
    }

    public Vec3 position() {
        return this.position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(this.position.x, this.position.y, this.position.z);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public boolean isRemoved() {
        return this.removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return this.removalReason;
    }

    /** As the game does, the reason is recorded before the level lets go of the entity. */
    public void remove(RemovalReason reason) {
        this.removalReason = reason;
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, this.level));
    }

    public enum RemovalReason {
        DISCARDED,
        UNLOADED_TO_CHUNK;

        /** An unloaded entity comes back when its chunk loads; the others are gone for good. */
        public boolean shouldDestroy() {
            return this != UNLOADED_TO_CHUNK;
        }
    }
}
