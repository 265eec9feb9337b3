/*
 * Plain stand-in for Forge 36's ModLoadingContext: records each registered server config spec
 * under the file name "<modid>-server.toml", the mod id being the @Mod value of the mod being
 * built. The stand-in server loads them when it starts.
 */
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<String, ForgeConfigSpec> serverConfigs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        if (type == ModConfig.Type.SERVER) {
            serverConfigs.put(modBeingBuilt() + "-server.toml", spec);
        }
    }

    /** Server config specs by file name. */
    public Map<String, ForgeConfigSpec> getServerConfigs() {
        return serverConfigs;
    }

    /** The @Mod class whose constructor is on the call stack. */
    private static String modBeingBuilt() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            try {
                Mod mod = Class.forName(frame.getClassName(), false, ModLoadingContext.class.getClassLoader())
                        .getAnnotation(Mod.class);
                if (mod != null && "<init>".equals(frame.getMethodName())) {
                    return mod.value();
                }
            } catch (ClassNotFoundException e) {
                // A frame of a class this loader can't see is not the mod's.
            }
        }
        throw new IllegalStateException("registerConfig called outside a @Mod constructor");
    }
}
