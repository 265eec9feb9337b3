/*
 * Plain stand-in for a Forge 1.16.5 MinecraftServer, kept in a folder: the overworld, the nether
 * and the end under world/, one player, a command dispatcher and the view distance from
 * server.properties (10 when unset). start() loads the mods' server configs from
 * world/serverconfig/, posts RegisterCommandsEvent and places the player at x 0, z 0.
 */
package net.minecraft.server;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * Unlike the game's abstract server, which runs its own loop on a server thread, this one is built
 * from a folder and moves on only when tick() is called; getWorld takes the dimension name as a
 * String rather than a RegistryKey.
 */
public class MinecraftServer {
    private final File worldFolder;
    private final Map<String, ServerWorld> worlds = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();
    private ServerPlayerEntity player;

    public MinecraftServer(File folder) {
        Properties properties = new Properties();
        File propertiesFile = new File(folder, "server.properties");
        if (propertiesFile.exists()) {
            try (Reader reader = new FileReader(propertiesFile)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        playerList = new PlayerList(Integer.parseInt(properties.getProperty("view-distance", "10").trim()));
        worldFolder = new File(folder, "world");
        worlds.put("minecraft:overworld", new ServerWorld(this, "minecraft:overworld", worldFolder));
        worlds.put("minecraft:the_nether", new ServerWorld(this, "minecraft:the_nether", new File(worldFolder, "DIM-1")));
        worlds.put("minecraft:the_end", new ServerWorld(this, "minecraft:the_end", new File(worldFolder, "DIM1")));
    }

    public void start() {
        for (Map.Entry<String, ForgeConfigSpec> config : ModLoadingContext.get().getServerConfigs().entrySet()) {
            config.getValue().load(new File(worldFolder, "serverconfig/" + config.getKey()).toPath());
        }
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        player = new ServerPlayerEntity(func_241755_D_(), 0, 4, 0);
        teleport(func_241755_D_(), 0, 0);
    }

    /** Loads the chunks within view distance of the player, then unloads those no player sees. */
    public void teleport(ServerWorld world, int x, int z) {
        player.moveTo(world, x, 4, z);
        int viewDistance = playerList.func_72395_o();
        ChunkPos center = new ChunkPos(player.func_233580_cy_());
        for (int dx = -viewDistance; dx <= viewDistance; dx++) {
            for (int dz = -viewDistance; dz <= viewDistance; dz++) {
                world.func_212866_a_(center.field_77276_a + dx, center.field_77275_b + dz);
            }
        }
        for (ServerWorld each : worlds.values()) {
            each.func_72863_F().unloadUnwatched(each.func_217369_A(), viewDistance);
        }
    }

    public void tick() {
        // Posts the START and END phases back to back, whereas the game ticks its worlds and
        // players between the two, which nothing here does.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void stop() {
        for (ServerWorld world : worlds.values()) {
            world.save();
        }
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public CommandDispatcher<CommandSource> getCommandDispatcher() {
        return dispatcher;
    }

    public ServerPlayerEntity getPlayer() {
        return player;
    }

    public ServerWorld getWorld(String name) {
        return worlds.get(name);
    }

    /** getOverworld */
    public ServerWorld func_241755_D_() {
        return worlds.get("minecraft:overworld");
    }

    /** getWorlds */
    public Iterable<ServerWorld> func_212370_w() {
        return worlds.values();
    }

    /** getPlayerList */
    public PlayerList func_184103_al() {
        return playerList;
    }
}
