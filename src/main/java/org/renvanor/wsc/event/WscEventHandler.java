/*
 * Forwards Forge events to WscManager: loaded chunks in server worlds are passed on as they load,
 * and at the end of each server tick reloads are advanced while the main sweep runs only once per
 * configured interval.
 */
package org.renvanor.wsc.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import org.renvanor.wsc.WscConfig;
import org.renvanor.wsc.core.WscManager;

public class WscEventHandler {

    /**
     * Counts END-phase ticks since the last sweep and is reset to zero whenever a sweep runs.
     */
    private int tickCounter = 0;

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        IChunk chunk = event.getChunk();
        if (!(chunk instanceof Chunk)) return;
        if (!(event.getWorld() instanceof ServerWorld)) return;
        ServerWorld level = (ServerWorld) event.getWorld();
        WscManager.onChunkLoaded(level, (Chunk) chunk);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Runs on every tick, ahead of the interval check.
        WscManager.tickReloads(server);

        // A configured value of zero or below is clamped to 1, giving a sweep every tick; with 20,
        // the sweep fires on every twentieth tick.
        int interval = Math.max(1, WscConfig.SWEEP_INTERVAL_TICKS.get());
        tickCounter++;
        if (tickCounter < interval) return;
        tickCounter = 0;

        WscManager.tick(server);
    }
}
