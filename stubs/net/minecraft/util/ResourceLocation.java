/* Plain stand-in for Minecraft 1.16.5's ResourceLocation: a "namespace:path" name. */
package net.minecraft.util;

public class ResourceLocation {
    private final String name;

    public ResourceLocation(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
