// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) {
        return this.list.add(tag);
    }

    public int size() {
        return this.list.size();
    }

    /**
     * An index out of range throws here; the game returns an empty tag.
     */
    public CompoundTag getCompoundOrEmpty(int index) {
        return this.list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }
}
