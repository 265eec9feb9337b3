/* Plain stand-in for Minecraft 1.16.5's IWorld: what a chunk event names as its world. */
package net.minecraft.world;

public interface IWorld {
}
