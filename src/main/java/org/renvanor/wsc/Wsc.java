/*
 * Mod entry point that registers the server config spec and subscribes both WSC handlers to the
 * Forge event bus when the mod is constructed.
 */
package org.renvanor.wsc;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.renvanor.wsc.command.WscCommand;
import org.renvanor.wsc.event.WscEventHandler;

@Mod(Wsc.MOD_ID)
public class Wsc {
    public static final String MOD_ID = "wsc";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public Wsc() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, WscConfig.SERVER_SPEC);
        MinecraftForge.EVENT_BUS.register(new WscEventHandler());
        // The class itself is registered here, not an instance, so only its static subscriber
        // methods receive events.
        MinecraftForge.EVENT_BUS.register(WscCommand.class);
    }
}
