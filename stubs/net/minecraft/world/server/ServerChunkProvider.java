/*
 * Plain stand-in for Minecraft 1.16.5's ServerChunkProvider: every chunk a dimension has made, by
 * packed position, and which of them are loaded. A chunk made for the first time is flat: bedrock
 * at y 0, dirt at 1 and 2, grass_block at 3, air above. Loading a chunk posts ChunkEvent.Load.
 */
package net.minecraft.world.server;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;

public class ServerChunkProvider {
    private final ServerWorld world;
    private final File file;
    private final Map<Long, Chunk> chunks;
    private final Set<Long> loaded = new HashSet<>();

    @SuppressWarnings("unchecked")
    ServerChunkProvider(ServerWorld world, File file) {
        this.world = world;
        this.file = file;
        this.chunks = file.exists() ? (Map<Long, Chunk>) DimensionSavedDataManager.read(file) : new HashMap<>();
    }

    /** getChunkNow: the loaded chunk, or null when it is not loaded. */
    public Chunk func_225313_a(int x, int z) {
        long key = ChunkPos.func_77272_a(x, z);
        return loaded.contains(key) ? chunks.get(key) : null;
    }

    Chunk load(int x, int z) {
        long key = ChunkPos.func_77272_a(x, z);
        Chunk chunk = chunks.computeIfAbsent(key, k -> generate(new ChunkPos(x, z)));
        if (loaded.add(key)) {
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, world));
        }
        return chunk;
    }

    private static Chunk generate(ChunkPos pos) {
        Chunk chunk = new Chunk(pos);
        for (int x = pos.field_77276_a << 4; x < (pos.field_77276_a + 1) << 4; x++) {
            for (int z = pos.field_77275_b << 4; z < (pos.field_77275_b + 1) << 4; z++) {
                chunk.setBlockState(new BlockPos(x, 0, z), Blocks.BEDROCK.func_176223_P());
                chunk.setBlockState(new BlockPos(x, 1, z), Blocks.DIRT.func_176223_P());
                chunk.setBlockState(new BlockPos(x, 2, z), Blocks.DIRT.func_176223_P());
                chunk.setBlockState(new BlockPos(x, 3, z), Blocks.GRASS_BLOCK.func_176223_P());
            }
        }
        return chunk;
    }

    /** Unloads every loaded chunk that no player is within view distance of; it stays in memory. */
    public void unloadUnwatched(List<ServerPlayerEntity> players, int viewDistance) {
        loaded.removeIf(key -> players.stream().noneMatch(player -> {
            ChunkPos chunk = new ChunkPos(key);
            ChunkPos center = new ChunkPos(player.func_233580_cy_());
            return Math.abs(chunk.field_77276_a - center.field_77276_a) <= viewDistance
                    && Math.abs(chunk.field_77275_b - center.field_77275_b) <= viewDistance;
        }));
    }

    void save() {
        DimensionSavedDataManager.write(file, chunks);
    }
}
