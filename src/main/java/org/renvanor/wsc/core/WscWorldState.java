package org.renvanor.wsc.core;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Global WSC state, stored with the overworld's saved data.
 *
 * <p>The state answers one question: is WSC currently armed for new chunk loads?</p>
 */
public class WscWorldState extends WorldSavedData {

    /**
     * Saved-data file name; changing it would make existing worlds load as disabled.
     */
    public static final String DATA_NAME = "wsc_state";

    private boolean enabled = false;

    public WscWorldState() {
        super(DATA_NAME);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only a real change marks the data dirty, so repeated calls with the same value cause no
     * extra save.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            func_76185_a();
        }
    }

    @Override
    public void func_76184_a(CompoundNBT tag) {
        // A missing key reads as false, so worlds without saved state start disabled.
        enabled = tag.func_74767_n("Enabled");
    }

    @Override
    public CompoundNBT func_189551_b(CompoundNBT tag) {
        tag.func_74757_a("Enabled", enabled);
        return tag;
    }
}
