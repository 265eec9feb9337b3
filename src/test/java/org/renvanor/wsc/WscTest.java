/*
 * Drives the wsc command end to end against a fresh server in a temporary folder, with view
 * distance 2 written to server.properties before each start. Each test sends command lines through
 * the dispatcher as a level-4 source and gathers the feedback into one string. It then advances
 * the server with tick and checks blocks, tile entities, item entities and the overworld snapshot
 * store. Tests that need every chunk captured first call onAndScanAll, which raises the speed so
 * one sweep covers all 25 chunks.
 */
package org.renvanor.wsc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.server.ServerWorld;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvanor.wsc.core.DimensionSnapshotStore;
import org.renvanor.wsc.core.WscManager;

/** Each test starts a stand-in server (view distance 2: 25 chunks in view) with the mod built once. */
class WscTest {
    static {
        // Constructs the mod once when the class loads, before any server starts, rather than once
        // per test.
        new Wsc();
    }

    /**
     * Lies in chunk [0, 0] because x 3 and z 5 are both below 16; the tests turn it to stone and
     * expect a restore to put air back.
     */
    private static final BlockPos EDIT = new BlockPos(3, 10, 5);
    /**
     * Also in chunk [0, 0]; the tests place a named chest here before the baseline is taken.
     */
    private static final BlockPos CHEST = new BlockPos(4, 3, 4);

    /**
     * JUnit gives each test its own empty folder, so no world or config file from another test is
     * read.
     */
    @TempDir
    Path folder;
    /**
     * Replaced on each restart, so after a restart it always points at the newest server on the
     * same folder.
     */
    private MinecraftServer server;
    /**
     * Holds only the feedback of the latest run call, because run clears it first.
     */
    private final List<String> messages = new ArrayList<>();

    @BeforeEach
    void start() throws IOException {
        // Radius 2 around the player's chunk gives a 5 by 5 square, (2 * 2 + 1)^2 = 25 chunks.
        Files.write(folder.resolve("server.properties"), "view-distance=2\n".getBytes(StandardCharsets.UTF_8));
        restart();
    }

    private void restart() {
        // Builds a new server on the same folder, so a second start reads back whatever the
        // previous stop saved there.
        server = new MinecraftServer(folder.toFile());
        server.start();
        // With an interval of 1 every end-phase tick sweeps, whatever an earlier test left counted.
        WscConfig.SWEEP_INTERVAL_TICKS.set(1);
        server.tick();
    }

    @AfterEach
    void stop() {
        // Stopping also saves into the folder, which the restart test relies on midway.
        server.stop();
    }

    private String run(String command) throws CommandSyntaxException {
        messages.clear();
        // Level 4 passes any requirement; an unknown or badly parsed line throws
        // CommandSyntaxException out of run to the test.
        server.getCommandDispatcher().execute(command, new CommandSource(server, 4, messages::add));
        // Several feedback lines, such as the status reply, are joined with newlines so one
        // assertEquals can check the whole reply.
        return String.join("\n", messages);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    private ServerWorld overworld() {
        return server.func_241755_D_();
    }

    private DimensionSnapshotStore store() {
        return WscManager.getStore(overworld());
    }

    private void set(BlockPos pos, Block block) {
        overworld().func_180501_a(pos, block.func_176223_P(), 3);
    }

    private Block blockAt(BlockPos pos) {
        return overworld().func_180495_p(pos).getBlock();
    }

    private int items() {
        // The box reaches 99 blocks out from the origin on x and z, which covers the items the
        // tests drop near x 5.5, z 5.5.
        return overworld().func_175647_a(ItemEntity.class, new AxisAlignedBB(-99, 0, -99, 99, 256, 99), e -> true).size();
    }

    /** Arms WSC and lets one sweep of 64 chunks take the baseline of all 25. */
    private void onAndScanAll() throws CommandSyntaxException {
        // The speed is raised before arming; at the speed of 2 that the speed test reports, 25
        // chunks would need 13 sweeps.
        run("wsc speed 64");
        run("wsc on");
        tick(1);
    }

    @Test
    void onQueuesTheChunksInViewOnce() throws CommandSyntaxException {
        // The second on expects a reply with no count, so arming twice must not queue the chunks
        // again.
        assertEquals("WSC is on: 25 chunks queued for a baseline snapshot.", run("wsc on"));
        assertEquals("WSC is already on.", run("wsc on"));
    }

    @Test
    void chunkLoadedWhileOnIsCapturedAtOnceUpToTheCap() throws CommandSyntaxException {
        WscConfig.MAX_TRACKED_CHUNKS_PER_DIMENSION.set(100);
        run("wsc on");
        // Loads chunks x 10 to 19 by z 10 to 19, 100 in all and none in view; for example i = 37
        // gives [13, 17].
        for (int i = 0; i < 100; i++) {
            overworld().func_212866_a_(10 + i / 10, 10 + i % 10);
        }
        // No tick has run since on, so none of the 25 queued chunks is swept yet, and all 100
        // tracked chunks were captured as they loaded.
        assertEquals(100, store().size());
        // One chunk past the cap of 100 loads but is not tracked.
        overworld().func_212866_a_(30, 30);
        assertFalse(store().isTracked(new ChunkPos(30, 30)));
    }

    @Test
    void sweepWaitsForTheIntervalTakesAtMostSpeedAndSkipsUnloadedChunks() throws CommandSyntaxException {
        run("wsc interval 20");
        run("wsc on");
        // After 19 ticks the sweep is still one tick short of the 20-tick interval.
        tick(19);
        assertEquals(0, store().size());
        tick(1);
        // The 20th tick sweeps and takes the default 2 chunks.
        assertEquals(2, store().size());
        server.teleport(server.getWorld("minecraft:the_nether"), 0, 0);
        // The next sweep takes two more entries off the queue, 23 down to 21, yet tracks neither,
        // because the player left and their chunks are unloaded.
        tick(20);
        assertTrue(run("wsc status").contains("minecraft:overworld: 2 tracked, 21 to scan"));
    }

    @Test
    void trackedChunkLoadedAgainIsPutBackOnTheNextTick() throws CommandSyntaxException {
        onAndScanAll();
        set(EDIT, Blocks.STONE);
        // Block 200, 200 lies in chunk 12, so chunks 10 to 14 load, far from the first 25; they
        // are captured on load, making 50 tracked.
        server.teleport(overworld(), 200, 200);
        // Coming back reloads the first 25, which are still tracked, so each is marked for a
        // restore on the next tick.
        server.teleport(overworld(), 0, 0);
        assertTrue(run("wsc status").contains("50 tracked, 0 to scan, 0 to restore, 25 reloads pending"));
        // Until that tick, the stone placed before the unload is still there.
        assertEquals(Blocks.STONE, blockAt(EDIT));
        tick(1);
        assertEquals(Blocks.field_150350_a, blockAt(EDIT));
    }

    @Test
    void offRestoresEveryTrackedChunkOverTheSweeps() throws CommandSyntaxException {
        onAndScanAll();
        run("wsc speed 2");
        set(EDIT, Blocks.STONE);
        assertEquals("WSC is off: 25 chunks queued to be restored.", run("wsc off"));
        // With speed 2, one sweep restores two chunks and drops them from the store, 25 down to
        // 23.
        tick(1);
        assertEquals(23, store().size());
        // Twelve more sweeps of 2 cover the remaining 23: eleven take 22 and the twelfth takes the
        // last one.
        tick(12);
        assertEquals(0, store().size());
        assertEquals(Blocks.field_150350_a, blockAt(EDIT));
        assertEquals("WSC is already off.", run("wsc off"));
        assertEquals("WSC is off: there is nothing to restore.", run("wsc restore"));
        // Arming and then disarming with no sweep in between leaves the store empty one tick
        // later, so the queued scans are expected to be dropped.
        run("wsc on");
        run("wsc off");
        tick(1);
        assertEquals(0, store().size());
    }

    @Test
    void offNscDropsSnapshotsAndPendingRestoresAndKeepsTheEdits() throws CommandSyntaxException {
        onAndScanAll();
        set(EDIT, Blocks.STONE);
        run("wsc off");
        // Turning on while 25 restores are pending queues no scans, because every chunk in view
        // still has its snapshot.
        assertEquals("WSC is on: 0 chunks queued for a baseline snapshot.", run("wsc on"));
        // 50 counts the 25 snapshots plus the 25 restores queued by the earlier off.
        assertEquals("WSC is off: 50 snapshots and pending restores discarded; the world keeps its changes.",
                run("wsc off nsc"));
        tick(1);
        assertEquals(Blocks.STONE, blockAt(EDIT));
        assertEquals("WSC is off.", run("wsc status"));
    }

    @Test
    void restorePutsBlocksTileEntitiesAndItemsBackAndKeepsTheSnapshots() throws CommandSyntaxException {
        BlockPos bareChest = new BlockPos(6, 3, 6);
        set(CHEST, Blocks.CHEST);
        overworld().getTileEntity(CHEST).setCustomName("Loot");
        set(bareChest, Blocks.CHEST);
        overworld().func_175713_t(bareChest);
        onAndScanAll();
        set(EDIT, Blocks.STONE);
        set(CHEST, Blocks.field_150350_a);
        overworld().func_175690_a(bareChest, new TileEntity("minecraft:chest", bareChest));
        // The item is dropped inside chunk [0, 0], so that chunk's restore is expected to clear
        // it.
        new ItemEntity(overworld(), 5.5, 4, 5.5);

        // Two blocks differ from the baseline, at EDIT and CHEST, and two tile entities: the named
        // chest comes back and the one added at bareChest is expected to be gone.
        assertEquals("Restored 25 chunks: 2 blocks and 2 tile entities changed.", run("wsc restore"));
        assertEquals(Blocks.field_150350_a, blockAt(EDIT));
        assertEquals("Loot", overworld().getTileEntity(CHEST).getCustomName());
        assertNull(overworld().getTileEntity(bareChest));
        assertEquals(0, items());
        // Unlike off, a restore leaves all 25 snapshots in the store.
        assertEquals(25, store().size());

        // With item clearing turned off, the next restore leaves the new item lying there.
        WscConfig.CLEAR_DROPPED_ITEMS_ON_RESTORE.set(false);
        new ItemEntity(overworld(), 5.5, 4, 5.5);
        run("wsc restore");
        assertEquals(1, items());
    }

    @Test
    void restoreRebuildsOnlyTileEntitiesWhoseDataChanged() throws CommandSyntaxException {
        set(CHEST, Blocks.CHEST);
        overworld().getTileEntity(CHEST).setCustomName("Loot");
        onAndScanAll();
        // An unchanged chest counts as no change, so tile entities are expected to be compared by
        // their data rather than rebuilt on every restore.
        assertEquals("Restored 25 chunks: 0 blocks and 0 tile entities changed.", run("wsc restore"));
        overworld().getTileEntity(CHEST).setCustomName("Emptied");
        // Only the renamed chest's data differs, so one tile entity is rebuilt and its old name
        // returns.
        assertEquals("Restored 25 chunks: 0 blocks and 1 tile entities changed.", run("wsc restore"));
        assertEquals("Loot", overworld().getTileEntity(CHEST).getCustomName());
    }

    @Test
    void statusReportsOnlyDimensionsWithSomethingToReport() throws CommandSyntaxException {
        assertEquals("WSC is off.", run("wsc status"));
        run("wsc on");
        // Only the overworld is listed; the nether has nothing tracked or queued.
        assertEquals("WSC is on.\nminecraft:overworld: 0 tracked, 25 to scan, 0 to restore, 0 reloads pending",
                run("wsc status"));
    }

    @Test
    void speedAndIntervalShowSetAndSaveWithinTheirBounds() throws CommandSyntaxException, IOException {
        assertEquals("WSC processes 2 chunks per sweep.", run("wsc speed"));
        assertEquals("WSC now processes 64 chunks per sweep.", run("wsc speed 64"));
        assertEquals("WSC now sweeps every 40 ticks.", run("wsc interval 40"));
        // The new values are expected in the world's server config file right away, before any
        // stop.
        String saved = new String(Files.readAllBytes(folder.resolve("world/serverconfig/wsc-server.toml")),
                StandardCharsets.UTF_8);
        assertTrue(saved.contains("maxChunksPerSweep = 64") && saved.contains("sweepIntervalTicks = 40"), saved);
        // Speed accepts 1 to 64 and interval at most 1200; the integer argument fails to parse
        // outside these bounds, so the command throws instead of replying.
        assertThrows(CommandSyntaxException.class, () -> run("wsc speed 0"));
        assertThrows(CommandSyntaxException.class, () -> run("wsc speed 65"));
        assertThrows(CommandSyntaxException.class, () -> run("wsc interval 1201"));
        assertEquals("WSC sweeps every 40 ticks.", run("wsc interval"));
    }

    @Test
    void stateAndSnapshotsOutliveARestartWhetherBytePackedOrIntPacked() throws CommandSyntaxException {
        // 300 distinct states in chunk [0, 0] need the int-packed form; the other chunks fit in bytes.
        for (int i = 0; i < 300; i++) {
            set(new BlockPos(i % 16, 20 + i / 16, 8), new Block("wsctest:block" + i, false));
        }
        // Block 20 falls in chunk [1, 1], which holds far fewer than 300 states.
        BlockPos inOtherChunk = new BlockPos(20, 10, 20);
        onAndScanAll();
        // Stop saves and restart loads from the same folder, so the on state and all 25 snapshots
        // must survive on disk.
        server.stop();
        restart();
        assertTrue(run("wsc status").startsWith("WSC is on.\nminecraft:overworld: 25 tracked"));
        // i = 299 gives x 299 % 16 = 11 and y 20 + 299 / 16 = 38, the last block placed.
        BlockPos lastOfThem = new BlockPos(11, 38, 8);
        set(lastOfThem, Blocks.STONE);
        set(inOtherChunk, Blocks.STONE);
        run("wsc restore");
        assertEquals("wsctest:block299", blockAt(lastOfThem).getName());
        assertEquals(Blocks.field_150350_a, blockAt(inOtherChunk));
    }

    @Test
    void sourceBelowLevelTwoHasNoWscCommand() {
        // Level 1 is below the level 2 that the test name gives as the wsc requirement.
        CommandSource player = new CommandSource(server, 1, messages::add);
        CommandSyntaxException e = assertThrows(CommandSyntaxException.class,
                () -> server.getCommandDispatcher().execute("wsc status", player));
        // The requirement fails, so the dispatcher matches no root, and the command looks unknown
        // rather than forbidden.
        assertEquals("Unknown or incomplete command", e.getMessage());
    }

    @Test
    void scanWaitsWhileItsDimensionDrainsARestore() throws CommandSyntaxException {
        run("wsc on");
        tick(1);
        run("wsc off");
        run("wsc on");
        // Loading an out-of-view chunk while on captures it at once, so 3 are tracked while two
        // restores still wait.
        overworld().func_212866_a_(30, 30);
        assertTrue(run("wsc status").contains("3 tracked, 23 to scan, 2 to restore"));
        // This sweep only drains the two restores, leaving chunk [30, 30] tracked and the scan
        // queue still at 23.
        tick(1);
        assertTrue(run("wsc status").contains("1 tracked, 23 to scan, 0 to restore"));
        // With no restore left, the next sweep scans two chunks.
        tick(1);
        assertTrue(run("wsc status").contains("3 tracked, 21 to scan"));
    }
}
