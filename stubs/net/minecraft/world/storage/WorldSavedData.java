/* Plain stand-in for Minecraft 1.16.5's WorldSavedData: named data saved with a dimension when dirty. */
package net.minecraft.world.storage;

import net.minecraft.nbt.CompoundNBT;

public abstract class WorldSavedData {
    private final String name;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** markDirty: it is written at the next save. */
    public void func_76185_a() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** read */
    public abstract void func_76184_a(CompoundNBT tag);

    /** write */
    public abstract CompoundNBT func_189551_b(CompoundNBT tag);
}
