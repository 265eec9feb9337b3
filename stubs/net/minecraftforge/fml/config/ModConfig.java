/* Plain stand-in for Forge 36's ModConfig: only the config types are used here. */
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
