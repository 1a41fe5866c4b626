// Stand-in for Minecraft's packet buffer: bytes written at one end and read at the other.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public final class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private ByteBuffer unread;

    public void writeBoolean(boolean value) {
        this.written.write(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return unread().get() != 0;
    }

    /** Seven bits a byte, low bits first; the top bit says that another byte follows. */
    public void writeVarLong(long value) {
        for (; (value & ~0x7FL) != 0L; value >>>= 7) {
            this.written.write((int) value & 0x7F | 0x80);
        }
        this.written.write((int) value);
    }

    public long readVarLong() {
        long value = 0L;
        for (int shift = 0; ; shift += 7) {
            byte next = unread().get();
            value |= (long) (next & 0x7F) << shift;
            if (next >= 0) {
                return value;
            }
        }
    }

    /** An int goes as its unsigned 32 bits, so a negative one takes five bytes. */
    public void writeVarInt(int value) {
        writeVarLong(value & 0xFFFF_FFFFL);
    }

    public int readVarInt() {
        return (int) readVarLong();
    }

    public void writeUUID(UUID value) {
        writeLong(value.getMostSignificantBits());
        writeLong(value.getLeastSignificantBits());
    }

    public UUID readUUID() {
        return new UUID(unread().getLong(), unread().getLong());
    }

    public void writeIdentifier(Identifier value) {
        byte[] text = value.toString().getBytes(StandardCharsets.UTF_8);
        writeVarInt(text.length);
        this.written.writeBytes(text);
    }

    public Identifier readIdentifier() {
        byte[] text = new byte[readVarInt()];
        unread().get(text);
        return Identifier.tryParse(new String(text, StandardCharsets.UTF_8));
    }

    public void writeBlockPos(BlockPos value) {
        writeLong(value.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(unread().getLong());
    }

    private void writeLong(long value) {
        this.written.writeBytes(ByteBuffer.allocate(8).putLong(value).array());
    }

    /** Reading starts on what was written by then; past its end it throws. */
    private ByteBuffer unread() {
        if (this.unread == null) {
            this.unread = ByteBuffer.wrap(this.written.toByteArray());
        }
        return this.unread;
    }
}
