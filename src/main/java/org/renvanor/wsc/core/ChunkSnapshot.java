/*
 * Records one chunk's blocks and tile entities so they can later be written back over the live
 * world. capture() reads a loaded chunk into a palette plus per-position indices and a map of
 * tile-entity NBT. apply() walks all 65536 positions and rewrites only those that differ, then
 * reconciles tile entities against the recorded map. save() and load() convert that state to and
 * from NBT, and the two must agree on key names. The palette, index and tile-entity fields are
 * only ever filled by capture() or load(), so apply() and save() assume one of them ran first.
 */
package org.renvanor.wsc.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.nbt.IntArrayNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.NBTUtil;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkSection;
import net.minecraft.world.server.ServerWorld;

/**
 * A copy of a single chunk's world state: every block in every section, plus
 * all tile entity data. Applying it back to the world restores the chunk as it
 * was at capture time.
 *
 * <p>Blocks are stored as a palette of distinct {@link BlockState}s plus, for
 * each of the chunk's {@code 16 x 256 x 16 = 65536} block positions, an index
 * into that palette. When the palette has at most 256 entries the indices are
 * saved as a byte array, otherwise as an int array.</p>
 */
public class ChunkSnapshot {

    /** Blocks along each horizontal axis of a chunk. */
    private static final int WIDTH = 16;
    /** Blocks along y covered by a snapshot. */
    private static final int HEIGHT = 256;
    /** Total block positions captured per snapshot. */
    private static final int BLOCK_COUNT = WIDTH * HEIGHT * WIDTH;

    /** Flat index inside one chunk: y * 256 + z * 16 + x. */
    private static int index(int localX, int y, int localZ) {
        // Example: x=3, y=70, z=5 gives (70*16 + 5)*16 + 3 = 18003. Every x,z column of one y
        // level is contiguous, and each y level spans 256 entries.
        return (y * WIDTH + localZ) * WIDTH + localX;
    }

    private final int chunkX;
    private final int chunkZ;

    /** Distinct BlockStates for this chunk. {@code blockIndices} point into this list. */
    private List<BlockState> palette;
    /** For each of the 65536 flattened positions, an index into {@link #palette}. */
    private int[] blockIndices;

    /** Tile entity NBT keyed by their world position. */
    private Map<BlockPos, CompoundNBT> tileEntities;

    /**
     * Private, so the only ways to get an instance are capture() and load(), which both fill every
     * field.
     */
    private ChunkSnapshot(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /**
     * Captures the given (already generated/loaded) chunk into a new snapshot.
     */
    public static ChunkSnapshot capture(ServerWorld level, Chunk chunk) {
        ChunkPos pos = chunk.func_76632_l();
        ChunkSnapshot snapshot = new ChunkSnapshot(pos.field_77276_a, pos.field_77275_b);

        // Palette of distinct states, plus one palette index per block position.
        List<BlockState> palette = new ArrayList<>();
        Map<BlockState, Integer> paletteLookup = new HashMap<>();
        int[] indices = new int[BLOCK_COUNT];

        // Air is interned first, so it always gets palette index 0. Missing or empty sections then
        // reuse that index without a map lookup per block.
        final int airIndex = internBlockState(Blocks.field_150350_a.func_176223_P(), palette, paletteLookup);

        ChunkSection[] sections = chunk.func_76587_i();
        // Each section covers 16 y levels, so baseY is sectionY * 16. For example, section 4
        // starts at y=64.
        for (int sectionY = 0; sectionY < sections.length; sectionY++) {
            ChunkSection section = sections[sectionY];
            int baseY = sectionY * WIDTH; // world y of this section's y=0

            // Missing or empty sections are all air and don't need to be sampled block by block.
            if (section == null || section.func_76663_a()) {
                // Only positions inside this section are written. The int array starts at 0, which
                // is also airIndex, but the loop sets it explicitly anyway.
                for (int y = baseY; y < baseY + WIDTH; y++) {
                    for (int z = 0; z < WIDTH; z++) {
                        for (int x = 0; x < WIDTH; x++) {
                            indices[index(x, y, z)] = airIndex;
                        }
                    }
                }
                continue;
            }

            for (int ly = 0; ly < WIDTH; ly++) {
                int y = baseY + ly;
                for (int lz = 0; lz < WIDTH; lz++) {
                    for (int lx = 0; lx < WIDTH; lx++) {
                        // Section-local coordinates, each in the range 0..15.
                        BlockState state = section.func_177485_a(lx, ly, lz);
                        // Every non-empty section costs 4096 interning lookups. The palette
                        // therefore grows only with the number of distinct states, not with the
                        // number of blocks.
                        int paletteIndex = internBlockState(state, palette, paletteLookup);
                        indices[index(lx, y, lz)] = paletteIndex;
                    }
                }
            }
        }

        snapshot.palette = palette;
        snapshot.blockIndices = indices;

        // Tile entities, keyed by an immutable copy of their world position.
        Map<BlockPos, CompoundNBT> tileEntities = new HashMap<>();
        // Entries that are null or for which func_145837_r() is true are skipped. They will not be
        // in the map, so apply() will later remove a tile entity found at such a position.
        for (Map.Entry<BlockPos, TileEntity> entry : chunk.func_177434_r().entrySet()) {
            TileEntity te = entry.getValue();
            if (te == null || te.func_145837_r()) {
                continue;
            }
            CompoundNBT nbt = te.func_189515_b(new CompoundNBT());
            tileEntities.put(entry.getKey().func_185334_h(), nbt);
        }
        snapshot.tileEntities = tileEntities;

        return snapshot;
    }

    /**
     * Returns the index of {@code state} in {@code palette}, adding it first
     * if this is the first time it has been seen.
     */
    private static int internBlockState(BlockState state, List<BlockState> palette, Map<BlockState, Integer> lookup) {
        // Relies on BlockState equals and hashCode, so equal states always share one palette slot.
        Integer existing = lookup.get(state);
        if (existing != null) {
            return existing;
        }
        // The index is the list size before the add. Palette indices therefore stay dense, 0 to
        // n-1, in first-seen order, which is what save() uses to decide between byte and int
        // packing.
        int newIndex = palette.size();
        palette.add(state);
        lookup.put(state, newIndex);
        return newIndex;
    }

    /**
     * Result of {@link #apply}: how much actually had to change.
     */
    public static final class ApplyResult {
        /** Number of block positions whose state had to be rewritten. */
        public final int blocksChanged;
        /** Tile entities rebuilt from snapshot data (they were missing or had drifted). */
        public final int tileEntitiesRestored;
        /** Tile entities removed because none existed there at capture time. */
        public final int tileEntitiesRemoved;

        ApplyResult(int blocksChanged, int tileEntitiesRestored, int tileEntitiesRemoved) {
            this.blocksChanged = blocksChanged;
            this.tileEntitiesRestored = tileEntitiesRestored;
            this.tileEntitiesRemoved = tileEntitiesRemoved;
        }

        /**
         * True if any block or tile entity was touched, whether it was rewritten, rebuilt or
         * removed.
         */
        public boolean changedAnything() {
            return blocksChanged > 0 || tileEntitiesRestored > 0 || tileEntitiesRemoved > 0;
        }

        /**
         * Field-by-field sum of two results. Combined with zero(), it folds many per-chunk results
         * into one total.
         */
        public static ApplyResult combine(ApplyResult a, ApplyResult b) {
            return new ApplyResult(
                    a.blocksChanged + b.blocksChanged,
                    a.tileEntitiesRestored + b.tileEntitiesRestored,
                    a.tileEntitiesRemoved + b.tileEntitiesRemoved);
        }

        public static ApplyResult zero() {
            return new ApplyResult(0, 0, 0);
        }
    }

    /**
     * Restores this snapshot's blocks and tile entities against the live chunk.
     *
     * <p>Every block position in the chunk is compared and rewritten where it
     * differs. Tile entities are then reconciled: ones that were not in the
     * snapshot are removed, and missing or changed ones are rebuilt from the
     * recorded data.</p>
     *
     * @param clearDroppedItems also remove item entities inside this chunk
     * @return how many blocks and tile entities had to change
     */
    public ApplyResult apply(ServerWorld level, boolean clearDroppedItems) {
        int blocksChanged = 0;
        int tileEntitiesRestored = 0;
        int tileEntitiesRemoved = 0;

        // Shifting by 4 multiplies by 16 and keeps the sign, so chunkX = -2 gives minX = -32.
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;

        BlockPos.Mutable cursor = new BlockPos.Mutable();
        // Covers all y from 0 to 255 even where capture() found no section. Those positions hold
        // airIndex and are forced back to air if anything was placed there.
        for (int y = 0; y < HEIGHT; y++) {
            for (int z = 0; z < WIDTH; z++) {
                for (int x = 0; x < WIDTH; x++) {
                    BlockState target = palette.get(blockIndices[index(x, y, z)]);
                    cursor.func_181079_c(minX + x, y, minZ + z);
                    BlockState current = level.func_180495_p(cursor);
                    // A block is written only when its state differs, so restoring a chunk that
                    // hasn't changed costs reads only and reports blocksChanged = 0.
                    if (!current.equals(target)) {
                        // Passes a separate position object rather than the cursor itself, because
                        // the cursor is mutated on the very next iteration.
                        level.func_180501_a(cursor.func_185334_h(), target, 0x12);
                        blocksChanged++;
                    }
                }
            }
        }

        // Tile-entity reconciliation.
        Chunk chunk = level.func_212866_a_(chunkX, chunkZ);

        // Remove tile entities that were not present at capture time.
        Map<BlockPos, TileEntity> currentTiles = new HashMap<>(chunk.func_177434_r());
        for (BlockPos pos : currentTiles.keySet()) {
            if (!tileEntities.containsKey(pos)) {
                level.func_175713_t(pos);
                tileEntitiesRemoved++;
            }
        }

        // Rebuild missing or changed tile entities.
        for (Map.Entry<BlockPos, CompoundNBT> entry : tileEntities.entrySet()) {
            BlockPos pos = entry.getKey();
            CompoundNBT recordedNbt = entry.getValue();
            TileEntity currentTe = currentTiles.get(pos);

            // Skip if still present and unchanged.
            if (currentTe != null && currentTe.func_189515_b(new CompoundNBT()).equals(recordedNbt)) {
                continue;
            }

            // The block state is read after the block pass has restored it, so the rebuilt tile
            // entity is built for the captured block.
            BlockState state = level.func_180495_p(pos);
            TileEntity restored = TileEntity.func_235657_b_(state, recordedNbt.func_74737_b());
            // A null result is silently not counted. That position is left as the block pass set
            // it.
            if (restored != null) {
                level.func_175690_a(pos, restored);
                tileEntitiesRestored++;
            }
        }

        if (clearDroppedItems) {
            // The box spans the chunk's full 16x16 footprint from y 0 to 256. It matches the block
            // range apply() restores.
            AxisAlignedBB box = new AxisAlignedBB(
                    minX, 0, minZ,
                    minX + WIDTH, HEIGHT, minZ + WIDTH);
            // The filter accepts every ItemEntity in the box, with no age or owner check.
            level.func_175647_a(ItemEntity.class, box, e -> true).forEach(e -> e.remove(false));
        }

        return new ApplyResult(blocksChanged, tileEntitiesRestored, tileEntitiesRemoved);
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    /**
     * Writes X, Z, Palette, either StatesPacked or States, and TileEntities. load() reads back
     * exactly these keys, so renaming one here breaks loading of existing data.
     */
    public CompoundNBT save(CompoundNBT tag) {
        tag.func_74768_a("X", chunkX);
        tag.func_74768_a("Z", chunkZ);

        ListNBT paletteTag = new ListNBT();
        for (BlockState state : palette) {
            paletteTag.add(NBTUtil.func_190009_a(state));
        }
        tag.func_218657_a("Palette", paletteTag);

        // Pack indices down to bytes whenever the palette fits in 256 entries;
        // otherwise fall back to a plain int array.
        if (palette.size() <= 256) {
            byte[] packed = new byte[blockIndices.length];
            for (int i = 0; i < blockIndices.length; i++) {
                packed[i] = (byte) blockIndices[i];
            }
            tag.func_74773_a("StatesPacked", packed);
        } else {
            tag.func_218657_a("States", new IntArrayNBT(blockIndices));
        }

        ListNBT tileEntityTag = new ListNBT();
        // Only the NBT values are written. load() rebuilds each map key from the "x", "y" and "z"
        // ints inside each tag.
        for (CompoundNBT nbt : tileEntities.values()) {
            tileEntityTag.add(nbt);
        }
        tag.func_218657_a("TileEntities", tileEntityTag);

        return tag;
    }

    public static ChunkSnapshot load(CompoundNBT tag) {
        int x = tag.func_74762_e("X");
        int z = tag.func_74762_e("Z");
        ChunkSnapshot snapshot = new ChunkSnapshot(x, z);

        // Type 10 selects compound entries. Entries of any other type are not returned.
        ListNBT paletteTag = tag.func_150295_c("Palette", 10);
        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (INBT entry : paletteTag) {
            palette.add(NBTUtil.func_190008_d((CompoundNBT) entry));
        }
        snapshot.palette = palette;

        // The packing format is detected by key presence, so both forms written by save() load the
        // same way.
        if (tag.func_74764_b("StatesPacked")) {
            // Read back as unsigned.
            byte[] packed = tag.func_74770_j("StatesPacked");
            int[] indices = new int[packed.length];
            for (int i = 0; i < packed.length; i++) {
                indices[i] = packed[i] & 0xFF;
            }
            snapshot.blockIndices = indices;
        } else {
            // Used when the palette had more than 256 entries, because byte packing would have
            // wrapped those indices.
            snapshot.blockIndices = tag.func_74759_k("States");
        }

        Map<BlockPos, CompoundNBT> tileEntities = new HashMap<>();
        ListNBT tileEntityTag = tag.func_150295_c("TileEntities", 10);
        for (INBT entry : tileEntityTag) {
            CompoundNBT teTag = (CompoundNBT) entry;
            // The key is a fresh BlockPos from the tag's own coordinates. It must match the
            // positions apply() finds in the live chunk for the unchanged-check and removal logic
            // to line up.
            BlockPos pos = new BlockPos(teTag.func_74762_e("x"), teTag.func_74762_e("y"), teTag.func_74762_e("z"));
            tileEntities.put(pos, teTag);
        }
        snapshot.tileEntities = tileEntities;

        return snapshot;
    }
}
