/*
 * Plain stand-in for Minecraft 1.16.5's TileEntity: the extra data of a block such as a chest,
 * here its type id, position and an optional custom name as its own data.
 */
package net.minecraft.tileentity;

import java.io.Serializable;

import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;

public class TileEntity implements Serializable {
    private final String id;
    private final BlockPos pos;
    private String customName;
    private boolean removed;

    public TileEntity(String id, BlockPos pos) {
        this.id = id;
        this.pos = pos;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /** isRemoved */
    public boolean func_145837_r() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

    /** write: "id", "x", "y", "z" and its own data. */
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        tag.putString("id", id);
        tag.func_74768_a("x", pos.getX());
        tag.func_74768_a("y", pos.getY());
        tag.func_74768_a("z", pos.getZ());
        if (customName != null) {
            tag.putString("CustomName", customName);
        }
        return tag;
    }

    /** readTileEntity: rebuilt from the tag for a block that has a tile entity, else null. */
    public static TileEntity func_235657_b_(BlockState state, CompoundNBT tag) {
        if (!state.getBlock().hasTileEntity()) {
            return null;
        }
        TileEntity tileEntity = new TileEntity(tag.getString("id"),
                new BlockPos(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z")));
        if (tag.func_74764_b("CustomName")) {
            tileEntity.customName = tag.getString("CustomName");
        }
        return tileEntity;
    }
}
