// Stand-in for Minecraft's BlockPos: a block's coordinates, packed into one long for storage.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public static BlockPos of(long packed) {
        // x and z take 26 bits each and y the low 12; shifting left then right restores the sign.
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public long asLong() {
        return ((long) this.x & 0x3FF_FFFFL) << 38 | ((long) this.z & 0x3FF_FFFFL) << 12 | this.y & 0xFFFL;
    }

    public BlockPos immutable() {
        return this;
    }
}
