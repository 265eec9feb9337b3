/* Plain stand-in for Minecraft 1.16.5's ListNBT: a list of tags, equal by content. */
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListNBT extends ArrayList<INBT> implements INBT {
    @Override
    public ListNBT func_74737_b() {
        ListNBT copy = new ListNBT();
        for (INBT tag : this) {
            copy.add(tag.func_74737_b());
        }
        return copy;
    }

    @Override
    public int getId() {
        return 9;
    }
}
