/* Plain stand-in for Minecraft 1.16.5's ItemEntity: a dropped item lying in a world. */
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.server.ServerWorld;

public class ItemEntity extends Entity {
    public ItemEntity(ServerWorld world, double x, double y, double z) {
        super(world, x, y, z);
    }
}
