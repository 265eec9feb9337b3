/* Plain stand-in for Minecraft 1.16.5's Entity: something at a position in a world. */
package net.minecraft.entity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public class Entity {
    private ServerWorld world;
    private double x;
    private double y;
    private double z;

    public Entity(ServerWorld world, double x, double y, double z) {
        // Joins the world on construction; Minecraft's constructor doesn't, and a separate
        // addEntity call is needed there.
        moveTo(world, x, y, z);
    }

    public ServerWorld getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void moveTo(ServerWorld world, double x, double y, double z) {
        if (this.world != world) {
            if (this.world != null) {
                this.world.removeEntity(this);
            }
            world.addEntity(this);
            this.world = world;
        }
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getPosition */
    public BlockPos func_233580_cy_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Takes the entity out of its world. */
    public void remove(boolean keepData) {
        // Leaves the world at once and ignores keepData; Minecraft only marks the entity removed
        // for the world to drop later.
        world.removeEntity(this);
    }
}
