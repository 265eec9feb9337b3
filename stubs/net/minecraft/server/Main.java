/*
 * Plays a Forge 1.16.5 dedicated server's part for the stand-ins, and no more: in the folder run/
 * it builds each @Mod class named in its arguments, starts a MinecraftServer there and takes
 * console lines from standard input:
 *   /<command>                 runs it as the console (permission level 4)
 *   tick [n]                   n server ticks (1 when left out)
 *   tp <dimension> <x> <z>     moves the player, loading and unloading chunks
 *   setblock <x> <y> <z> <block>, block <x> <y> <z>, data <x> <y> <z> <text>,
 *   drop <x> <y> <z>, items    blocks, tile entity data and dropped items in the player's dimension
 *   stop                       saves and exits, as does the end of the input
 */
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.common.Mod;

public class Main {
    public static void main(String[] args) throws Exception {
        // The mods' debug lines show on the console; they appear only when a mod logs them.
        System.setProperty("org.apache.logging.log4j.level", "DEBUG");
        for (String modClass : args) {
            Class<?> type = Class.forName(modClass);
            if (!type.isAnnotationPresent(Mod.class)) {
                throw new IllegalArgumentException(modClass + " is not a @Mod class");
            }
            type.getConstructor().newInstance();
        }
        File folder = new File("run");
        folder.mkdirs();
        MinecraftServer server = new MinecraftServer(folder);
        server.start();
        CommandSource console = new CommandSource(server, 4, System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                run(server, console, line.trim());
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        server.stop();
        System.out.println("Saved and stopped");
    }

    private static void run(MinecraftServer server, CommandSource console, String line) throws CommandSyntaxException {
        if (line.startsWith("/")) {
            server.getCommandDispatcher().execute(line.substring(1), console);
            return;
        }
        String[] words = line.split(" +");
        ServerWorld world = server.getPlayer().getWorld();
        BlockPos pos = words[0].matches("setblock|block|data|drop")
                ? new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])) : null;
        switch (words[0]) {
            case "":
                return;
            case "tick":
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    server.tick();
                }
                System.out.println("Ran " + ticks + " ticks");
                return;
            case "tp":
                ServerWorld target = server.getWorld(words[1]);
                if (target == null) {
                    throw new IllegalArgumentException("Unknown dimension " + words[1]);
                }
                server.teleport(target, Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                System.out.println("Teleported to " + words[1] + " " + words[2] + " " + words[3]);
                return;
            case "setblock":
                Block block = Blocks.byName(words[4]);
                if (block == null) {
                    throw new IllegalArgumentException("Unknown block " + words[4]);
                }
                System.out.println(world.func_180501_a(pos, block.func_176223_P(), 3)
                        ? "Changed the block at " + pos : "Could not set the block");
                return;
            case "block":
                TileEntity tileEntity = world.getTileEntity(pos);
                System.out.println(world.func_180495_p(pos) + (tileEntity == null ? ""
                        : ", tile entity" + (tileEntity.getCustomName() == null ? "" : " \"" + tileEntity.getCustomName() + "\"")));
                return;
            case "data":
                TileEntity named = world.getTileEntity(pos);
                if (named == null) {
                    throw new IllegalArgumentException("No tile entity at " + pos);
                }
                named.setCustomName(line.split(" +", 5)[4]);
                System.out.println("Set the tile entity data at " + pos);
                return;
            case "drop":
                new ItemEntity(world, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                System.out.println("Dropped an item at " + pos);
                return;
            case "items":
                System.out.println(world.func_175647_a(ItemEntity.class,
                        new AxisAlignedBB(-3e7, -64, -3e7, 3e7, 320, 3e7), e -> true).size() + " item entities");
                return;
            default:
                throw new IllegalArgumentException("Unknown console command " + words[0]);
        }
    }
}
