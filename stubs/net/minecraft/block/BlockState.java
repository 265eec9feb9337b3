/* Plain stand-in for Minecraft 1.16.5's BlockState: a block's state, equal by value. */
package net.minecraft.block;

import java.io.Serializable;

public class BlockState implements Serializable {
    private final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState && block.equals(((BlockState) other).block);
    }

    @Override
    public int hashCode() {
        return block.hashCode();
    }

    /**
     * Minecraft prints Block{name} plus properties; this stub gives the bare name.
     */
    @Override
    public String toString() {
        return block.getName();
    }
}
