/* Plain stand-in for Forge 36's ChunkEvent: Load is posted when a world loads a chunk. */
package net.minecraftforge.event.world;

import net.minecraft.world.IWorld;
import net.minecraft.world.chunk.IChunk;

public class ChunkEvent {
    private final IChunk chunk;
    private final IWorld world;

    public ChunkEvent(IChunk chunk, IWorld world) {
        this.chunk = chunk;
        this.world = world;
    }

    public IChunk getChunk() {
        return chunk;
    }

    public IWorld getWorld() {
        return world;
    }

    public static class Load extends ChunkEvent {
        public Load(IChunk chunk, IWorld world) {
            super(chunk, world);
        }
    }
}
