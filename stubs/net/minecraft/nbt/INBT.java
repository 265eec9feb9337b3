/* Plain stand-in for Minecraft 1.16.5's INBT: a tag that can copy itself deeply. */
package net.minecraft.nbt;

import java.io.Serializable;

public interface INBT extends Serializable {
    /** copy: a deep copy of this tag. */
    INBT func_74737_b();

    /** The tag's type number: 9 list, 10 compound, 11 int array. */
    int getId();
}
