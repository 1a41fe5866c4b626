/*
 * Keeps a world-saved record of corpse waypoints keyed by body UUID, plus a per-owner counter that
 * numbers each new corpse. It lives in the overworld's data storage. Callers change it through
 * nextDeathNumber, put and remove, which mark it dirty so that save writes it out. On read, load
 * rebuilds both maps from NBT, drops malformed bodies and numbers any body whose stored number is
 * zero.
 */
package dev.pelderex.corpsewaypoints;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

final class CorpseIndex extends SavedData {
    /**
     * Round-trips through NBT: the decoder converts whatever Dynamic it gets into NBT and casts
     * the result to a compound, and the encoder wraps the output of save.
     */
    private static final Codec<CorpseIndex> CODEC = Codec.PASSTHROUGH.xmap(
            value -> load((CompoundTag) value.convert(NbtOps.INSTANCE).getValue()),
            index -> new Dynamic<>(NbtOps.INSTANCE, index.save(new CompoundTag())));
    private static final SavedDataType<CorpseIndex> TYPE = new SavedDataType<>(
            "corpse_waypoints", CorpseIndex::new, CODEC, null);

    /**
     * Maps body UUID to its entry, keeping insertion order, so ownedBy lists waypoints in the
     * order the bodies were first added.
     */
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();
    /**
     * Holds the highest death number handed out per owner; remove never lowers it, so numbers keep
     * rising after bodies vanish.
     */
    private final Map<UUID, Long> deathCounts = new LinkedHashMap<>();

    static CorpseIndex get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    Entry find(UUID body) {
        return entries.get(body);
    }

    /**
     * Advances the owner's counter and returns the new value: an owner with no count gets 1, and
     * one at 3 gets 4.
     */
    long nextDeathNumber(UUID owner) {
        long next = deathCounts.getOrDefault(owner, 0L) + 1L;
        deathCounts.put(owner, next);
        setDirty();
        return next;
    }

    void put(Entry entry) {
        // Map.put returns the previous entry for this body, or null; only a missing or different
        // previous entry marks the data dirty.
        if (!entry.equals(entries.put(entry.waypoint().body(), entry))) {
            setDirty();
        }
    }

    Entry remove(UUID body) {
        Entry old = entries.remove(body);
        if (old != null) {
            setDirty();
        }
        return old;
    }

    List<Waypoint> ownedBy(UUID owner) {
        return this.entries.values().stream()
                .filter(entry -> entry.owner().equals(owner))
                .map(Entry::waypoint)
                .toList();
    }

    private static CorpseIndex load(CompoundTag root) {
        CorpseIndex index = new CorpseIndex();
        ListTag counts = root.getListOrEmpty("DeathCounts");
        for (int i = 0; i < counts.size(); i++) {
            CompoundTag tag = counts.getCompoundOrEmpty(i);
            if (hasUuid(tag, "Owner")) {
                // Duplicate owner rows keep the larger count, and negative counts are clamped to
                // zero.
                index.deathCounts.merge(uuid(tag, "Owner"),
                        Math.max(0L, tag.getLongOr("Count", 0L)), Math::max);
            }
        }
        ListTag list = root.getListOrEmpty("Bodies");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompoundOrEmpty(i);
            Identifier dimension = Identifier.tryParse(tag.getStringOr("Dimension", ""));
            // A body row that lacks a parseable dimension, a four-int Body or Owner UUID, or a
            // Position long is skipped rather than failing the load.
            if (dimension == null
                    || !hasUuid(tag, "Body")
                    || !hasUuid(tag, "Owner")
                    || tag.getLong("Position").isEmpty()) {
                continue;
            }
            UUID owner = uuid(tag, "Owner");
            long number = Math.max(0L, tag.getLongOr("DeathNumber", 0L));
            Waypoint waypoint = new Waypoint(uuid(tag, "Body"), dimension,
                    BlockPos.of(tag.getLongOr("Position", 0L)), number);
            index.entries.put(waypoint.body(), new Entry(owner, waypoint));
            // Raising the counter to every stored number keeps fresh numbers from colliding with
            // ones already in use.
            index.deathCounts.merge(owner, number, Math::max);
        }
        // This runs only after all rows are read, so the counters already cover every stored
        // number: if an owner's bodies carry 2 and 0, the zero one becomes 3. Calling
        // nextDeathNumber here also marks the freshly loaded data dirty.
        index.entries.replaceAll((body, entry) -> {
            Waypoint marker = entry.waypoint();
            if (marker.deathNumber() > 0L) {
                return entry;
            }
            return new Entry(entry.owner(), new Waypoint(body, marker.dimension(),
                    marker.position(), index.nextDeathNumber(entry.owner())));
        });
        return index;
    }

    public CompoundTag save(CompoundTag root) {
        ListTag list = new ListTag();
        for (Entry entry : this.entries.values()) {
            CompoundTag tag = new CompoundTag();
            putUuid(tag, "Body", entry.waypoint().body());
            putUuid(tag, "Owner", entry.owner());
            tag.putString("Dimension", entry.waypoint().dimension().toString());
            tag.putLong("Position", entry.waypoint().position().asLong());
            tag.putLong("DeathNumber", entry.waypoint().deathNumber());
            list.add(tag);
        }
        root.put("Bodies", list);
        ListTag counts = new ListTag();
        this.deathCounts.forEach((owner, count) -> {
            CompoundTag tag = new CompoundTag();
            putUuid(tag, "Owner", owner);
            tag.putLong("Count", count);
            counts.add(tag);
        });
        root.put("DeathCounts", counts);
        return root;
    }

    private static boolean hasUuid(CompoundTag tag, String key) {
        // Guards uuid, which throws when the array is absent; a present array of any length other
        // than four is rejected too.
        return tag.getIntArray(key).map(value -> value.length == 4).orElse(false);
    }

    private static UUID uuid(CompoundTag tag, String key) {
        int[] words = tag.getIntArray(key).orElseThrow();
        // The low words are masked so sign extension cannot spill into the high half: words 0 and
        // -1 give most bits 0x00000000ffffffff, not -1.
        return new UUID((long) words[0] << 32 | words[1] & 0xffff_ffffL,
                (long) words[2] << 32 | words[3] & 0xffff_ffffL);
    }

    private static void putUuid(CompoundTag tag, String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tag.putIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    record Entry(UUID owner, Waypoint waypoint) {
    }
}
