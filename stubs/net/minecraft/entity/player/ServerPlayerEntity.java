/* Plain stand-in for Minecraft 1.16.5's ServerPlayerEntity: a player on the server. */
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.world.server.ServerWorld;

public class ServerPlayerEntity extends Entity {
    public ServerPlayerEntity(ServerWorld world, double x, double y, double z) {
        super(world, x, y, z);
    }
}
