package dev.pelderex.corpsewaypoints;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/** Public waypoint data shared by the server index and optional client packet. */
public record Waypoint(UUID body, Identifier dimension, BlockPos position, long deathNumber) {
    /**
     * Keeping an immutable copy means a mutable position passed in cannot move the waypoint later.
     */
    public Waypoint {
        position = position.immutable();
    }
}
