/* Plain stand-in for Minecraft 1.16.5's Blocks: the few blocks the stand-in world uses, by name. */
package net.minecraft.block;

import java.util.HashMap;
import java.util.Map;

public class Blocks {
    private static final Map<String, Block> BY_NAME = new HashMap<>();

    /** AIR */
    public static final Block field_150350_a = new Block("minecraft:air", false);
    public static final Block BEDROCK = new Block("minecraft:bedrock", false);
    public static final Block DIRT = new Block("minecraft:dirt", false);
    public static final Block GRASS_BLOCK = new Block("minecraft:grass_block", false);
    public static final Block STONE = new Block("minecraft:stone", false);
    public static final Block CHEST = new Block("minecraft:chest", true);

    static void register(Block block) {
        BY_NAME.put(block.getName(), block);
    }

    /** The block of that name ("minecraft:" may be left out), or null. */
    public static Block byName(String name) {
        return BY_NAME.get(name.contains(":") ? name : "minecraft:" + name);
    }
}
