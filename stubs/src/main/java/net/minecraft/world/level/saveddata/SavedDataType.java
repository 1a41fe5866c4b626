// Stand-in for Minecraft's SavedDataType: the id, constructor and codec of one kind of saved data.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

/** The data fixer type is unused here: there is one data version. */
public record SavedDataType<T extends SavedData>(String id, Supplier<T> constructor, Codec<T> codec,
        Object dataFixType) {
}
