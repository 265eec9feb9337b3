/* Plain stand-in for Minecraft 1.16.5's World: the base of every dimension. */
package net.minecraft.world;

public abstract class World implements IWorld {
}
