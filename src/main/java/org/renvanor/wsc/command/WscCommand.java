/*
 * Registers the "/wsc" command tree with Brigadier when Forge fires the command registration
 * event. The on, off, off nsc, restore and status subcommands hand the server and command source
 * to WscManager. The speed and interval subcommands show or change two WscConfig values directly.
 * Because the permission check sits on the root literal, every subcommand inherits it. Each
 * executes callback returns 1, Brigadier's usual success count.
 */
package org.renvanor.wsc.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import net.minecraft.command.CommandSource;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.renvanor.wsc.WscConfig;
import org.renvanor.wsc.core.WscManager;

/**
 * WSC commands, all requiring permission level 2 (operators/command blocks).
 */
public class WscCommand {

    /**
     * Bounds for the chunksPerCheck argument, the config's range for maxChunksPerSweep. Brigadier
     * rejects a value outside them at parse time, before the executes callback runs.
     */
    private static final int MIN_SPEED = 1;
    private static final int MAX_SPEED = 64;

    private static final int MIN_INTERVAL = 1;
    /**
     * 20 ticks per second * 60 = 1200 ticks, the largest interval the argument accepts and the
     * config's maximum for sweepIntervalTicks.
     */
    private static final int MAX_INTERVAL = 20 * 60; // 1 minute

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSource> dispatcher = event.getDispatcher();
        // The requires predicate on the root literal gates the whole tree, so no subcommand needs
        // its own check.
        dispatcher.register(LiteralArgumentBuilder.<CommandSource>literal("wsc")
                .requires(source -> source.func_197034_c(2))
                .then(LiteralArgumentBuilder.<CommandSource>literal("on")
                        .executes(ctx -> {
                            WscManager.enable(ctx.getSource().func_197028_i(), ctx.getSource());
                            return 1;
                        }))
                .then(LiteralArgumentBuilder.<CommandSource>literal("off")
                        .executes(ctx -> {
                            // Plain "off" passes true as the third argument. The nested "nsc"
                            // literal below is the only path that passes false.
                            WscManager.disable(ctx.getSource().func_197028_i(), ctx.getSource(), true);
                            return 1;
                        })
                        .then(LiteralArgumentBuilder.<CommandSource>literal("nsc")
                                .executes(ctx -> {
                                    WscManager.disable(ctx.getSource().func_197028_i(), ctx.getSource(), false);
                                    return 1;
                                })))
                .then(LiteralArgumentBuilder.<CommandSource>literal("restore")
                        .executes(ctx -> {
                            WscManager.restoreNow(ctx.getSource().func_197028_i(), ctx.getSource());
                            return 1;
                        }))
                .then(LiteralArgumentBuilder.<CommandSource>literal("status")
                        .executes(ctx -> {
                            WscManager.status(ctx.getSource().func_197028_i(), ctx.getSource());
                            return 1;
                        }))
                .then(LiteralArgumentBuilder.<CommandSource>literal("speed")
                        .executes(ctx -> {
                            // "speed" with no argument only reports the current chunks-per-sweep
                            // value and changes nothing.
                            ctx.getSource().func_197030_a(
                                    new TranslationTextComponent("wsc.msg.speed.show", WscConfig.MAX_CHUNKS_PER_SWEEP.get()),
                                    true);
                            return 1;
                        })
                        .then(RequiredArgumentBuilder.<CommandSource, Integer>argument("chunksPerCheck", IntegerArgumentType.integer(MIN_SPEED, MAX_SPEED))
                                .executes(ctx -> {
                                    int value = IntegerArgumentType.getInteger(ctx, "chunksPerCheck");
                                    // set() changes the in-memory value, which the bulk queues
                                    // read on their next pass. save() then writes it to the config
                                    // file so it survives a restart.
                                    WscConfig.MAX_CHUNKS_PER_SWEEP.set(value);
                                    WscConfig.MAX_CHUNKS_PER_SWEEP.save();
                                    ctx.getSource().func_197030_a(
                                            new TranslationTextComponent("wsc.msg.speed.set", value),
                                            true);
                                    return 1;
                                })))
                .then(LiteralArgumentBuilder.<CommandSource>literal("interval")
                        .executes(ctx -> {
                            // "interval" with no argument reports the current sweep interval in
                            // ticks.
                            ctx.getSource().func_197030_a(
                                    new TranslationTextComponent("wsc.msg.interval.show", WscConfig.SWEEP_INTERVAL_TICKS.get()),
                                    true);
                            return 1;
                        })
                        .then(RequiredArgumentBuilder.<CommandSource, Integer>argument("ticks", IntegerArgumentType.integer(MIN_INTERVAL, MAX_INTERVAL))
                                .executes(ctx -> {
                                    int value = IntegerArgumentType.getInteger(ctx, "ticks");
                                    // Same set-then-save order as for speed, applied to the sweep
                                    // interval.
                                    WscConfig.SWEEP_INTERVAL_TICKS.set(value);
                                    WscConfig.SWEEP_INTERVAL_TICKS.save();
                                    ctx.getSource().func_197030_a(
                                            new TranslationTextComponent("wsc.msg.interval.set", value),
                                            true);
                                    return 1;
                                }))));
    }
}
