// Stand-in for Minecraft's CompoundTag: named values, where a value of another type reads as absent.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Tag value) {
        this.values.put(key, value);
    }

    public void putString(String key, String value) {
        this.values.put(key, value);
    }

    public void putLong(String key, long value) {
        this.values.put(key, value);
    }

    public void putIntArray(String key, int[] value) {
        this.values.put(key, value.clone());
    }

    public ListTag getListOrEmpty(String key) {
        return get(key, ListTag.class).orElseGet(ListTag::new);
    }

    public String getStringOr(String key, String fallback) {
        return get(key, String.class).orElse(fallback);
    }

    /**
     * Only a value put as a long reads here; the game's CompoundTag reads any numeric tag as a
     * long.
     */
    public Optional<Long> getLong(String key) {
        return get(key, Long.class);
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    public Optional<int[]> getIntArray(String key) {
        return get(key, int[].class);
    }

    private <T> Optional<T> get(String key, Class<T> type) {
        return Optional.ofNullable(this.values.get(key)).filter(type::isInstance).map(type::cast);
    }
}
