// Stand-in for Minecraft's DimensionDataStorage: one instance of each saved data, kept in files.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Dynamic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        // Unlike the game, no data fixing runs on the stored tag before the codec parses it.
        return (T) this.cache.computeIfAbsent(type, ignored -> Files.exists(file(type.id()))
                ? type.codec().parse(new Dynamic<>(NbtOps.INSTANCE, read(file(type.id()))))
                : type.constructor().get());
    }

    @SuppressWarnings("unchecked")
    public void save() {
        this.cache.forEach((type, data) -> {
            if (data.isDirty()) {
                Dynamic<?> encoded = ((SavedDataType<SavedData>) type).codec().encode(data);
                write(file(type.id()), (CompoundTag) encoded.convert(NbtOps.INSTANCE).getValue());
                data.setDirty(false);
            }
        });
    }

    public Path file(String id) {
        return this.folder.resolve(id + ".dat");
    }

    /** This storage's own file format: the tag as a serialized Java object. */
    public static void write(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(file.getParent());
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
                out.writeObject(tag);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CompoundTag read(Path file) {
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
            return (CompoundTag) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // An unreadable file throws here, whereas the game logs the error and starts from
            // fresh data.
            throw new IllegalStateException("Unreadable saved data " + file, e);
        }
    }
}
