// Stand-in for Minecraft's NBT tag; serializable so the data storage can write tags to a file.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
}
