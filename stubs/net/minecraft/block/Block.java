/*
 * Plain stand-in for Minecraft 1.16.5's Block: a name, whether it carries a tile entity, and its
 * one state. Each block made is registered by name in Blocks.
 */
package net.minecraft.block;

import java.io.Serializable;

public class Block implements Serializable {
    private final String name;
    private final boolean hasTileEntity;
    private final BlockState defaultState;

    public Block(String name, boolean hasTileEntity) {
        this.name = name;
        this.hasTileEntity = hasTileEntity;
        this.defaultState = new BlockState(this);
        Blocks.register(this);
    }

    public String getName() {
        return name;
    }

    public boolean hasTileEntity() {
        return hasTileEntity;
    }

    /** getDefaultState */
    public BlockState func_176223_P() {
        return defaultState;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block && name.equals(((Block) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
