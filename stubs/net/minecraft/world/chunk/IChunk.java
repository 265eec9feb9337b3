/* Plain stand-in for Minecraft 1.16.5's IChunk: any chunk, full or still generating. */
package net.minecraft.world.chunk;

public interface IChunk {
}
