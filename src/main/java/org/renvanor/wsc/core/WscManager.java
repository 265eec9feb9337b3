/*
 * Snapshots chunks per dimension and later rolls them back to those snapshots. The on/off flag is
 * one WscWorldState shared by every dimension, and each dimension keeps its snapshots in its own
 * DimensionSnapshotStore. Work is passed through three static maps of queues of packed chunk keys.
 * enable fills the scan queues, onChunkLoaded fills the reload queues, and disable with restore
 * fills the restore queues. tick drains either the restore queue or the scan queue of each
 * dimension within a per-call budget, while tickReloads empties the reload queues completely.
 */
package org.renvanor.wsc.core;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.DimensionSavedDataManager;

import org.renvanor.wsc.Wsc;
import org.renvanor.wsc.WscConfig;

/**
 * Central coordinator for all WSC activity.
 *
 * <p>State machine:</p>
 * <ul>
 *   <li>{@code OFF} -> enabled: snapshot surrounding loaded chunks (if configured).</li>
 *   <li>{@code ON} -> on each chunk load: capture baseline or queue restore.</li>
 *   <li>{@code ON} -> disabled with restore: queue every tracked chunk for full restore.</li>
 *   <li>{@code ON} -> disabled without restore: discard all snapshots immediately.</li>
 * </ul>
 *
 * <p>The restore is performed incrementally from {@link #tick(MinecraftServer)}.
 * Queue sizes and per-tick throughput are controlled by {@link WscConfig}.</p>
 */
public final class WscManager {

    private WscManager() {
    }

    /**
     * Chunk keys from enable that still need a baseline snapshot, keyed by world identity rather
     * than equals; drainScanQueue turns each key back into a ChunkPos.
     */
    private static final Map<ServerWorld, Deque<Long>> scanQueues = new IdentityHashMap<>();
    /**
     * Chunk keys awaiting rollback after disable with restore; while a dimension has an entry
     * here, tick does no scanning for it.
     */
    private static final Map<ServerWorld, Deque<Long>> restoreDrainQueues = new IdentityHashMap<>();
    /**
     * Keys of already-tracked chunks that loaded again while enabled; tickReloads reverts them.
     */
    private static final Map<ServerWorld, Deque<Long>> reloadQueues = new IdentityHashMap<>();

    // ---------- State accessors ----------

    public static WscWorldState getGlobalState(MinecraftServer server) {
        // State is always read from this one world's storage, so every dimension shares a single
        // flag.
        DimensionSavedDataManager storage = server.func_241755_D_()
                .func_217481_x();
        return storage.func_215752_a(WscWorldState::new, WscWorldState.DATA_NAME);
    }

    public static boolean isEnabled(MinecraftServer server) {
        return getGlobalState(server).isEnabled();
    }

    public static DimensionSnapshotStore getStore(ServerWorld level) {
        // Uses each dimension's own storage, so snapshots of different dimensions never mix.
        DimensionSavedDataManager storage = level.func_217481_x();
        return storage.func_215752_a(DimensionSnapshotStore::new, DimensionSnapshotStore.DATA_NAME);
    }

    // ---------- Mode transitions ----------

    public static void enable(MinecraftServer server, CommandSource feedback) {
        // Repeated enables are refused, so existing scan queues are not extended twice.
        WscWorldState state = getGlobalState(server);
        if (state.isEnabled()) {
            feedback.func_197021_a(new TranslationTextComponent("wsc.msg.on.already"));
            return;
        }
        state.setEnabled(true);

        // The reported count is of queued candidates, not of snapshots actually taken;
        // drainScanQueue may still skip some.
        int queued = 0;
        if (WscConfig.SNAPSHOT_ALREADY_LOADED_CHUNKS_ON_ENABLE.get()) {
            for (ServerWorld level : server.func_212370_w()) {
                queued += queueAlreadyLoadedChunks(level);
            }
        }
        feedback.func_197030_a(new TranslationTextComponent("wsc.msg.on.success", queued), true);
    }

    public static void disable(MinecraftServer server, CommandSource feedback, boolean restoreChanges) {
        // The flag is cleared before queueing, so onChunkLoaded stops capturing at once and the
        // finishing restore drain clears the store.
        WscWorldState state = getGlobalState(server);
        if (!state.isEnabled()) {
            feedback.func_197021_a(new TranslationTextComponent("wsc.msg.off.already"));
            return;
        }
        state.setEnabled(false);

        // With restore, snapshots stay in the store until tick applies and removes them in
        // batches.
        if (restoreChanges) {
            int queued = 0;
            for (ServerWorld level : server.func_212370_w()) {
                queued += queueFullRestore(level);
            }
            feedback.func_197030_a(new TranslationTextComponent("wsc.msg.off.success", queued), true);
        } else {
            // Without restore, the reported number adds pending restore keys and stored snapshots,
            // and all three queues plus the store are emptied immediately.
            int discarded = 0;
            for (ServerWorld level : server.func_212370_w()) {
                Deque<Long> pending = restoreDrainQueues.remove(level);
                if (pending != null) {
                    discarded += pending.size();
                }
                scanQueues.remove(level);
                reloadQueues.remove(level);

                DimensionSnapshotStore store = getStore(level);
                discarded += store.size();
                store.clear();
            }
            feedback.func_197030_a(
                    new TranslationTextComponent("wsc.msg.off.nsc.success", discarded),
                    true);
        }
    }

    /**
     * Applies every stored snapshot in the same call, with no per-tick budget, loading each chunk
     * first; snapshots stay in the store as baselines.
     */
    public static void restoreNow(MinecraftServer server, CommandSource feedback) {
        if (!isEnabled(server)) {
            feedback.func_197021_a(new TranslationTextComponent("wsc.msg.restore.disabled"));
            return;
        }
        boolean clearDrops = WscConfig.CLEAR_DROPPED_ITEMS_ON_RESTORE.get();
        int chunkCount = 0;
        ChunkSnapshot.ApplyResult total = ChunkSnapshot.ApplyResult.zero();

        for (ServerWorld level : server.func_212370_w()) {
            // Pending restore and reload work is dropped because this pass already reverts every
            // tracked chunk; scan queues are kept.
            restoreDrainQueues.remove(level);
            reloadQueues.remove(level);

            DimensionSnapshotStore store = getStore(level);
            for (ChunkSnapshot snapshot : store.getSnapshots().values()) {
                level.func_212866_a_(snapshot.getChunkX(), snapshot.getChunkZ());
                // Per-chunk results are summed, and the message reports restored plus removed tile
                // entities as one number.
                total = ChunkSnapshot.ApplyResult.combine(total, snapshot.apply(level, clearDrops));
                chunkCount++;
            }
        }
        feedback.func_197030_a(new TranslationTextComponent(
                "wsc.msg.restore.success",
                chunkCount,
                total.blocksChanged,
                total.tileEntitiesRestored + total.tileEntitiesRemoved), true);
    }

    /**
     * Prints the global flag, then one line per dimension with tracked, scan, restore and reload
     * counts.
     */
    public static void status(MinecraftServer server, CommandSource feedback) {
        boolean enabled = isEnabled(server);
        feedback.func_197030_a(new TranslationTextComponent(
                enabled ? "wsc.msg.status.on" : "wsc.msg.status.off"), false);

        for (ServerWorld level : server.func_212370_w()) {
            int tracked = getStore(level).size();
            int reloadPending = sizeOf(reloadQueues.get(level));
            int scanPending = sizeOf(scanQueues.get(level));
            int restorePending = sizeOf(restoreDrainQueues.get(level));

            // Skip dimensions that have nothing to report.
            if (tracked == 0 && reloadPending == 0 && scanPending == 0 && restorePending == 0) {
                continue;
            }

            feedback.func_197030_a(new TranslationTextComponent(
                            "wsc.msg.status.dimension",
                            level.func_234923_W_().func_240901_a_().toString(),
                            tracked,
                            scanPending,
                            restorePending,
                            reloadPending),
                    false);
        }
    }

    /**
     * A dimension with no map entry has no queue and counts as zero pending.
     */
    private static int sizeOf(Deque<Long> queue) {
        return queue == null ? 0 : queue.size();
    }

    // ---------- Chunk loading hooks ----------

    public static void onChunkLoaded(ServerWorld level, Chunk chunk) {
        MinecraftServer server = level.func_73046_m();
        if (!isEnabled(server)) {
            return;
        }

        DimensionSnapshotStore store = getStore(level);
        ChunkPos pos = chunk.func_76632_l();

        if (store.isTracked(pos)) {
            reloadQueues.computeIfAbsent(level, l -> new ArrayDeque<>()).add(pos.func_201841_a());
            return;
        }

        if (store.size() >= WscConfig.MAX_TRACKED_CHUNKS_PER_DIMENSION.get()) {
            if (WscConfig.DEBUG_LOGGING.get()) {
                Wsc.LOGGER.warn("WSC: reached max tracked chunks in {}, skipping snapshot of {}",
                        level.func_234923_W_().func_240901_a_(), pos);
            }
            return;
        }

        store.put(pos, ChunkSnapshot.capture(level, chunk));
        if (WscConfig.DEBUG_LOGGING.get()) {
            Wsc.LOGGER.debug("WSC: captured baseline snapshot for chunk {} in {}", pos,
                    level.func_234923_W_().func_240901_a_());
        }
    }

    /**
     * Unlike tick, this has no budget and empties each reload queue in one call. Snapshots are not
     * removed, so a tracked chunk is reverted every time it loads again.
     */
    public static void tickReloads(MinecraftServer server) {
        for (ServerWorld level : server.func_212370_w()) {
            Deque<Long> queue = reloadQueues.get(level);
            if (queue == null || queue.isEmpty()) {
                continue;
            }

            DimensionSnapshotStore store = getStore(level);
            boolean clearDrops = WscConfig.CLEAR_DROPPED_ITEMS_ON_RESTORE.get();

            Long key;
            while ((key = queue.poll()) != null) {
                ChunkSnapshot snapshot = store.get(key);
                // Keys whose snapshot was removed in the meantime are dropped.
                if (snapshot == null) {
                    continue;
                }
                ChunkPos pos = new ChunkPos(snapshot.getChunkX(), snapshot.getChunkZ());

                Chunk chunk = level.func_72863_F()
                        .func_225313_a(pos.field_77276_a, pos.field_77275_b);
                // If the chunk lookup returns null, the key is dropped, not requeued.
                if (chunk == null) {
                    continue;
                }

                ChunkSnapshot.ApplyResult result = snapshot.apply(level, clearDrops);
                if (result.changedAnything() && WscConfig.DEBUG_LOGGING.get()) {
                    Wsc.LOGGER.debug(
                            "WSC: reverted reloaded chunk {} in {} ({} blocks, {} TE restored, {} TE removed)",
                            pos, level.func_234923_W_().func_240901_a_(),
                            result.blocksChanged, result.tileEntitiesRestored, result.tileEntitiesRemoved);
                }
            }
        }
    }

    // ---------- Periodic sweep ----------

    public static void tick(MinecraftServer server) {
        // Clamped to at least 1, so a configured 0 or negative value still makes progress.
        int budget = Math.max(1, WscConfig.MAX_CHUNKS_PER_SWEEP.get());

        for (ServerWorld level : server.func_212370_w()) {
            // A restore drain takes the whole tick for that dimension, so scanning resumes only
            // after the rollback finishes.
            if (drainRestoreQueue(level, budget)) {
                continue;
            }
            // Only scan for baseline snapshots when this dimension is not draining a restore.
            drainScanQueue(level, budget);
        }
    }

    /**
     * Returns true when it did restore work this tick and false when there was none. An empty
     * queue is removed, so a later tick falls through to scanning.
     */
    private static boolean drainRestoreQueue(ServerWorld level, int budget) {
        Deque<Long> queue = restoreDrainQueues.get(level);
        if (queue == null) {
            return false;
        }
        if (queue.isEmpty()) {
            restoreDrainQueues.remove(level);
            return false;
        }

        DimensionSnapshotStore store = getStore(level);
        boolean clearDrops = WscConfig.CLEAR_DROPPED_ITEMS_ON_RESTORE.get();

        // Every polled key uses budget, even one without a snapshot; with budget 16 and 40 keys
        // the drain takes three ticks (16, 16, 8).
        for (int processed = 0; processed < budget && !queue.isEmpty(); processed++) {
            long key = queue.poll();
            ChunkSnapshot snapshot = store.get(key);
            if (snapshot == null) {
                continue;
            }

            // Ensure the chunk is loaded so we can mutate blocks.
            level.func_212866_a_(snapshot.getChunkX(), snapshot.getChunkZ());
            snapshot.apply(level, clearDrops);
            // Removing after applying stops restoreNow or a reload from applying the same snapshot
            // again.
            store.remove(key);
        }

        if (queue.isEmpty()) {
            restoreDrainQueues.remove(level);
            // While still off, also drops any leftover snapshots, so a finished rollback leaves
            // the dimension with no tracked chunks. Baselines taken after a re-enable are kept.
            if (!isEnabled(level.func_73046_m())) {
                store.clear(); // Drop any leftover references after a full rollback.
            }
            if (WscConfig.DEBUG_LOGGING.get()) {
                Wsc.LOGGER.debug("WSC: finished draining restore queue for {}",
                        level.func_234923_W_().func_240901_a_());
            }
        }
        return true;
    }

    /**
     * Same contract as drainRestoreQueue; tick ignores the return value.
     */
    private static boolean drainScanQueue(ServerWorld level, int budget) {
        Deque<Long> queue = scanQueues.get(level);
        if (queue == null) {
            return false;
        }
        if (queue.isEmpty()) {
            scanQueues.remove(level);
            return false;
        }

        DimensionSnapshotStore store = getStore(level);
        int cap = WscConfig.MAX_TRACKED_CHUNKS_PER_DIMENSION.get();
        int processed = 0;

        while (processed < budget && !queue.isEmpty()) {
            long key = queue.poll();
            // Counted before the checks, so keys skipped for the cap, already tracked, or null
            // chunk still use budget.
            processed++;

            // Once the store reaches the cap, the rest of the queue is used up without capturing.
            if (store.size() >= cap) {
                continue;
            }

            ChunkPos pos = new ChunkPos(key);
            if (store.isTracked(pos)) {
                continue;
            }

            Chunk chunk = level.func_72863_F()
                    .func_225313_a(pos.field_77276_a, pos.field_77275_b);
            if (chunk == null) {
                continue;
            }

            store.put(pos, ChunkSnapshot.capture(level, chunk));
        }

        if (queue.isEmpty()) {
            scanQueues.remove(level);
            if (WscConfig.DEBUG_LOGGING.get()) {
                Wsc.LOGGER.debug("WSC: finished draining scan queue for {}",
                        level.func_234923_W_().func_240901_a_());
            }
        }
        return true;
    }

    // ---------- Queue builders ----------

    private static int queueAlreadyLoadedChunks(ServerWorld level) {
        MinecraftServer server = level.func_73046_m();
        DimensionSnapshotStore store = getStore(level);
        int viewDistance = server.func_184103_al().func_72395_o();

        Set<Long> candidates = new LinkedHashSet<>();
        for (ServerPlayerEntity player : level.func_217369_A()) {
            ChunkPos center = new ChunkPos(player.func_233580_cy_());
            for (int dx = -viewDistance; dx <= viewDistance; dx++) {
                for (int dz = -viewDistance; dz <= viewDistance; dz++) {
                    ChunkPos pos = new ChunkPos(center.field_77276_a + dx, center.field_77275_b + dz);
                    if (!store.isTracked(pos)) {
                        candidates.add(pos.func_201841_a());
                    }
                }
            }
        }

        if (candidates.isEmpty()) {
            return 0;
        }
        // Appends to any existing scan queue; keys repeated from earlier are skipped later as
        // already tracked.
        scanQueues.computeIfAbsent(level, l -> new ArrayDeque<>()).addAll(candidates);
        return candidates.size();
    }

    /**
     * Copies the current store keys into a new queue that replaces any earlier restore queue, and
     * returns how many chunks it holds.
     */
    private static int queueFullRestore(ServerWorld level) {
        DimensionSnapshotStore store = getStore(level);
        // Pending scans and reloads would conflict with a full rollback, and must not take
        // baselines while off; drop them.
        scanQueues.remove(level);
        reloadQueues.remove(level);
        // An empty store queues nothing.
        if (store.size() == 0) {
            return 0;
        }

        Deque<Long> queue = new ArrayDeque<>(store.getSnapshots().keySet());
        restoreDrainQueues.put(level, queue);
        return queue.size();
    }
}
