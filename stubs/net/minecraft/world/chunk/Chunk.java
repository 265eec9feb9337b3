/*
 * Plain stand-in for Minecraft 1.16.5's Chunk: 16 sections from y 0 to 255 (null until first
 * written) and the tile entities by position. Changing a block removes the tile entity there and
 * gives a block that carries one a fresh, empty one, as the game does.
 */
package net.minecraft.world.chunk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;

public class Chunk implements IChunk, Serializable {
    private final ChunkPos pos;
    private final ChunkSection[] sections = new ChunkSection[16];
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();

    public Chunk(ChunkPos pos) {
        this.pos = pos;
    }

    /** getPos */
    public ChunkPos func_76632_l() {
        return pos;
    }

    /** getSections */
    public ChunkSection[] func_76587_i() {
        return sections;
    }

    /** getTileEntityMap */
    public Map<BlockPos, TileEntity> func_177434_r() {
        return tileEntities;
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        ChunkSection section = y < 0 || y > 255 ? null : sections[y >> 4];
        return section == null ? Blocks.field_150350_a.func_176223_P()
                : section.func_177485_a(pos.getX() & 15, y & 15, pos.getZ() & 15);
    }

    /** False when the position is outside the world or already holds that state. */
    public boolean setBlockState(BlockPos pos, BlockState state) {
        int y = pos.getY();
        if (y < 0 || y > 255 || getBlockState(pos).equals(state)) {
            return false;
        }
        if (sections[y >> 4] == null) {
            sections[y >> 4] = new ChunkSection();
        }
        sections[y >> 4].setBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15, state);
        removeTileEntity(pos);
        if (state.getBlock().hasTileEntity()) {
            setTileEntity(pos, new TileEntity(state.getBlock().getName(), pos.func_185334_h()));
        }
        return true;
    }

    public void setTileEntity(BlockPos pos, TileEntity tileEntity) {
        removeTileEntity(pos);
        tileEntities.put(pos.func_185334_h(), tileEntity);
    }

    public void removeTileEntity(BlockPos pos) {
        TileEntity removed = tileEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }
}
