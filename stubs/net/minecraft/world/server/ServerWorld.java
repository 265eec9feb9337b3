/*
 * Plain stand-in for Minecraft 1.16.5's ServerWorld: one dimension with its chunks, saved data
 * and entities. Block and tile entity access loads the chunk first, as the game does.
 */
package net.minecraft.world.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.DimensionSavedDataManager;

public class ServerWorld extends World {
    private final MinecraftServer server;
    private final RegistryKey<World> key;
    private final ServerChunkProvider chunkProvider;
    private final DimensionSavedDataManager savedData;
    private final List<Entity> entities = new ArrayList<>();

    /** Reads the dimension's chunks back from its folder when they were saved there. */
    public ServerWorld(MinecraftServer server, String name, File folder) {
        this.server = server;
        this.key = new RegistryKey<>(new ResourceLocation(name));
        this.chunkProvider = new ServerChunkProvider(this, new File(folder, "chunks.dat"));
        this.savedData = new DimensionSavedDataManager(new File(folder, "data"));
    }

    /** getSavedData */
    public DimensionSavedDataManager func_217481_x() {
        return savedData;
    }

    /** getDimensionKey */
    public RegistryKey<World> func_234923_W_() {
        return key;
    }

    /** getServer */
    public MinecraftServer func_73046_m() {
        return server;
    }

    /** getChunkProvider */
    public ServerChunkProvider func_72863_F() {
        return chunkProvider;
    }

    /** getChunk: loads it first when it is not loaded. */
    public Chunk func_212866_a_(int x, int z) {
        return chunkProvider.load(x, z);
    }

    private Chunk chunkAt(BlockPos pos) {
        return func_212866_a_(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** getPlayers */
    public List<ServerPlayerEntity> func_217369_A() {
        List<ServerPlayerEntity> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayerEntity) {
                players.add((ServerPlayerEntity) entity);
            }
        }
        return players;
    }

    /** getBlockState */
    public BlockState func_180495_p(BlockPos pos) {
        return chunkAt(pos).getBlockState(pos);
    }

    /** setBlockState; the flags make no difference here. */
    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        return chunkAt(pos).setBlockState(pos, state);
    }

    public TileEntity getTileEntity(BlockPos pos) {
        return chunkAt(pos).func_177434_r().get(pos);
    }

    /** removeTileEntity */
    public void func_175713_t(BlockPos pos) {
        chunkAt(pos).removeTileEntity(pos);
    }

    /** setTileEntity */
    public void func_175690_a(BlockPos pos, TileEntity tileEntity) {
        chunkAt(pos).setTileEntity(pos, tileEntity);
    }

    /** getEntitiesWithinAABB: a new list, so the caller may remove entities while walking it. */
    public <T extends Entity> List<T> func_175647_a(Class<? extends T> type, AxisAlignedBB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.getX(), entity.getY(), entity.getZ())
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public void save() {
        chunkProvider.save();
        savedData.save();
    }
}
