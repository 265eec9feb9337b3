/*
 * Plain stand-in for Minecraft 1.16.5's CommandSource: who runs a command, at what permission
 * level, and where its messages go as text.
 */
package net.minecraft.command;

import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public class CommandSource {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSource(MinecraftServer server, int permissionLevel, Consumer<String> output) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    /** hasPermissionLevel */
    public boolean func_197034_c(int level) {
        return permissionLevel >= level;
    }

    /** getServer */
    public MinecraftServer func_197028_i() {
        return server;
    }

    /** sendFeedback */
    public void func_197030_a(ITextComponent message, boolean allowLogging) {
        output.accept(message.getString());
    }

    /** sendErrorMessage */
    public void func_197021_a(ITextComponent message) {
        output.accept(message.getString());
    }
}
