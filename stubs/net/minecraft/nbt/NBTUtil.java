/* Plain stand-in for Minecraft 1.16.5's NBTUtil: block states to and from tags, by block name. */
package net.minecraft.nbt;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;

public class NBTUtil {
    /** writeBlockState */
    public static CompoundNBT func_190009_a(BlockState state) {
        CompoundNBT tag = new CompoundNBT();
        tag.putString("Name", state.getBlock().getName());
        return tag;
    }

    /** readBlockState: an unknown name reads as air. */
    public static BlockState func_190008_d(CompoundNBT tag) {
        Block block = Blocks.byName(tag.getString("Name"));
        return (block == null ? Blocks.field_150350_a : block).func_176223_P();
    }
}
