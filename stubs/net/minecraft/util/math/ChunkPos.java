/* Plain stand-in for Minecraft 1.16.5's ChunkPos: chunk coordinates and their packed long form. */
package net.minecraft.util.math;

import java.io.Serializable;

public class ChunkPos implements Serializable {
    /** x */
    public final int field_77276_a;
    /** z */
    public final int field_77275_b;

    public ChunkPos(int x, int z) {
        this.field_77276_a = x;
        this.field_77275_b = z;
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** asLong */
    public long func_201841_a() {
        return func_77272_a(field_77276_a, field_77275_b);
    }

    /** asLong(x, z): x in the low 32 bits, z in the high 32 bits. */
    public static long func_77272_a(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }

    @Override
    public String toString() {
        return "[" + field_77276_a + ", " + field_77275_b + "]";
    }
}
