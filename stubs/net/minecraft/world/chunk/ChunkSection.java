/* Plain stand-in for Minecraft 1.16.5's ChunkSection: the 16x16x16 block states of one section. */
package net.minecraft.world.chunk;

import java.io.Serializable;
import java.util.Arrays;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;

public class ChunkSection implements Serializable {
    private static final BlockState AIR = Blocks.field_150350_a.func_176223_P();

    private final BlockState[] states = new BlockState[16 * 16 * 16];
    private int nonAirCount;

    public ChunkSection() {
        Arrays.fill(states, AIR);
    }

    /** isEmpty: true while it holds only air. */
    public boolean func_76663_a() {
        return nonAirCount == 0;
    }

    /** getBlockState at section-local coordinates 0..15. */
    public BlockState func_177485_a(int x, int y, int z) {
        return states[(y << 8) | (z << 4) | x];
    }

    public void setBlockState(int x, int y, int z, BlockState state) {
        int index = (y << 8) | (z << 4) | x;
        nonAirCount += (AIR.equals(states[index]) ? 0 : -1) + (AIR.equals(state) ? 0 : 1);
        states[index] = state;
    }
}
