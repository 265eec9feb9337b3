/*
 * Declares the server config values that control WSC's bulk chunk work, its per-dimension tracking
 * cap, item clearing on restore, whether loaded chunks are snapshotted on enable, and debug
 * logging. Everything is built once in the static block, so each value field is assigned before
 * SERVER_SPEC exists. The mod class registers SERVER_SPEC as a server config. The command class
 * reads and writes the sweep values through these same static handles at runtime.
 */
package org.renvanor.wsc;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Server configuration for WSC.
 *
 * <p>The two bulk queues (the initial snapshot pass after '/wsc on' and the
 * restore pass after '/wsc off') are processed every
 * {@link #SWEEP_INTERVAL_TICKS} ticks, at most {@link #MAX_CHUNKS_PER_SWEEP}
 * chunks at a time. Both values can also be changed in-game with
 * <code>/wsc speed</code> and <code>/wsc interval</code>.</p>
 */
public class WscConfig {

    /**
     * Built last in the static block, after every value has been defined on the builder. Values
     * defined after build() would not be part of the spec.
     */
    public static final ForgeConfigSpec SERVER_SPEC;

    /**
     * Defaults to 20 ticks and accepts 1 to 1200. For example, 40 means one bulk pass every two
     * seconds.
     */
    public static final ForgeConfigSpec.IntValue SWEEP_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue MAX_CHUNKS_PER_SWEEP;
    /**
     * Accepts 100 to 1,000,000 and defaults to 20000.
     */
    public static final ForgeConfigSpec.IntValue MAX_TRACKED_CHUNKS_PER_DIMENSION;
    public static final ForgeConfigSpec.BooleanValue CLEAR_DROPPED_ITEMS_ON_RESTORE;
    public static final ForgeConfigSpec.BooleanValue SNAPSHOT_ALREADY_LOADED_CHUNKS_ON_ENABLE;
    public static final ForgeConfigSpec.BooleanValue DEBUG_LOGGING;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Every key defined between this push and the matching pop at the end is grouped under the
        // "wsc" section of the config file.
        builder.comment("World Save Chunks (WSC) settings").push("wsc");

        SWEEP_INTERVAL_TICKS = builder
                .comment(
                        "How often (in server ticks, 20 ticks = 1 second) WSC processes bulk queued work:",
                        "the initial scan of already-loaded chunks after '/wsc on', and the full restore",
                        "queue after '/wsc off'. Does not affect the per-chunk reload restore, which is",
                        "instant and always on.")
                .defineInRange("sweepIntervalTicks", 20, 1, 20 * 60);

        MAX_CHUNKS_PER_SWEEP = builder
                .comment(
                        "How many chunks WSC processes per check, for the two bulk queues:",
                        " - draining the initial-snapshot queue after '/wsc on',",
                        " - draining the restore queue after '/wsc off'.",
                        "Nothing is ever done to a whole batch of chunks in a single tick/instant -",
                        "everything is spread out a few chunks at a time. Higher values finish faster",
                        "but risk a lag spike; lower values are gentler but slower.",
                        "Also settable in-game with '/wsc speed' and '/wsc interval'.")
                .defineInRange("maxChunksPerSweep", 2, 1, 64);

        MAX_TRACKED_CHUNKS_PER_DIMENSION = builder
                .comment(
                        "Safety cap: maximum number of chunks WSC will keep a snapshot of at once, per dimension.",
                        "Once reached, newly loaded chunks stop being recorded until older ones are restored (and freed).")
                .defineInRange("maxTrackedChunksPerDimension", 20000, 100, 1_000_000);

        CLEAR_DROPPED_ITEMS_ON_RESTORE = builder
                .comment("If true, item entities dropped inside a chunk are removed when that chunk is restored.")
                .define("clearDroppedItemsOnRestore", true);

        SNAPSHOT_ALREADY_LOADED_CHUNKS_ON_ENABLE = builder
                .comment(
                        "If true, running '/wsc on' immediately snapshots every chunk that is already loaded,",
                        "not just chunks that load afterwards.")
                .define("snapshotAlreadyLoadedChunksOnEnable", true);

        DEBUG_LOGGING = builder
                .comment("Verbose debug logging for troubleshooting.")
                .define("debugLogging", false);

        // Closes the "wsc" section. Without it, build() would see an unclosed section.
        builder.pop();

        SERVER_SPEC = builder.build();
    }
}
