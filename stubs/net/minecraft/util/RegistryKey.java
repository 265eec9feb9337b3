/* Plain stand-in for Minecraft 1.16.5's RegistryKey: names a registry entry such as a dimension. */
package net.minecraft.util;

public class RegistryKey<T> {
    private final ResourceLocation location;

    public RegistryKey(ResourceLocation location) {
        this.location = location;
    }

    /** getLocation */
    public ResourceLocation func_240901_a_() {
        return location;
    }
}
