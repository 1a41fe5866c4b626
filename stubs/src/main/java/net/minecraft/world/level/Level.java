// Stand-in for Minecraft's Level: one dimension of the world.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    private final ResourceKey<Level> dimension;

    /**
     * Unlike the game's abstract Level, this one is built from its dimension alone.
     */
    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    private static ResourceKey<Level> key(String path) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", path));
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }
}
