/*
 * Holds every ChunkSnapshot for one dimension, keyed by packed chunk position, and persists them
 * through WorldSavedData under a fixed name. The mutating methods flag the data as needing a save
 * only when the map actually changes. Reading replaces the whole map from the "Chunks" list, and
 * writing serialises each snapshot into that same list. getSnapshots() exposes the live map, so
 * callers share state with this store directly.
 */
package org.renvanor.wsc.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.storage.WorldSavedData;

/**
 * Persisted storage for one dimension's chunk snapshots, backed by vanilla's
 * {@link WorldSavedData} mechanism.
 */
public class DimensionSnapshotStore extends WorldSavedData {

    public static final String DATA_NAME = "wsc_chunkdata";

    /** key = ChunkPos.asLong(x, z) */
    private final Map<Long, ChunkSnapshot> snapshots = new LinkedHashMap<>();

    public DimensionSnapshotStore() {
        super(DATA_NAME);
    }

    public boolean isTracked(ChunkPos pos) {
        return snapshots.containsKey(pos.func_201841_a());
    }

    public ChunkSnapshot get(ChunkPos pos) {
        return snapshots.get(pos.func_201841_a());
    }

    public ChunkSnapshot get(long key) {
        return snapshots.get(key);
    }

    public void put(ChunkPos pos, ChunkSnapshot snapshot) {
        snapshots.put(pos.func_201841_a(), snapshot);
        // Always flags the store for saving, even when an existing snapshot is replaced.
        func_76185_a();
    }

    public void remove(ChunkPos pos) {
        // The save flag is set only if a snapshot was actually removed, so removing an untracked
        // chunk costs nothing.
        if (snapshots.remove(pos.func_201841_a()) != null) {
            func_76185_a();
        }
    }

    public void remove(long key) {
        if (snapshots.remove(key) != null) {
            func_76185_a();
        }
    }

    public int size() {
        return snapshots.size();
    }

    public void clear() {
        if (!snapshots.isEmpty()) {
            snapshots.clear();
            func_76185_a();
        }
    }

    /** Modifiable view; do NOT use for iteration while modifying it. */
    public Map<Long, ChunkSnapshot> getSnapshots() {
        return snapshots;
    }

    /**
     * Reads chunk data from NBT.
     */
    @Override
    public void func_76184_a(CompoundNBT tag) {
        // Cleared first, so a read fully replaces the contents instead of merging with them.
        snapshots.clear();
        ListNBT list = tag.func_150295_c("Chunks", 10);
        for (INBT entry : list) {
            ChunkSnapshot snapshot = ChunkSnapshot.load((CompoundNBT) entry);
            // The key is rebuilt from each snapshot's own X and Z rather than stored separately,
            // so it can never disagree with the snapshot it maps to.
            long key = ChunkPos.func_77272_a(snapshot.getChunkX(), snapshot.getChunkZ());
            snapshots.put(key, snapshot);
        }
    }

    @Override
    public CompoundNBT func_189551_b(CompoundNBT tag) {
        ListNBT list = new ListNBT();
        // Each snapshot is written in the map's insertion order, and a fresh compound is used per
        // chunk.
        for (ChunkSnapshot snapshot : snapshots.values()) {
            list.add(snapshot.save(new CompoundNBT()));
        }
        tag.func_218657_a("Chunks", list);
        return tag;
    }
}
