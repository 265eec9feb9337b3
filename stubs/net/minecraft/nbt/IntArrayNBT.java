/* Plain stand-in for Minecraft 1.16.5's IntArrayNBT: an int array tag, equal by content. */
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayNBT implements INBT {
    private final int[] values;

    public IntArrayNBT(int[] values) {
        this.values = values;
    }

    public int[] getIntArray() {
        return values;
    }

    @Override
    public IntArrayNBT func_74737_b() {
        return new IntArrayNBT(values.clone());
    }

    @Override
    public int getId() {
        return 11;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IntArrayNBT && Arrays.equals(values, ((IntArrayNBT) other).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
