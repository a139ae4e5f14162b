// Stand-in for Fabric's ClientCommandManager: builders, plus the client's own command dispatcher and a way to run commands.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_7157;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Stand-in: builds a new dispatcher and fires ClientCommandRegistrationCallback on it (Fabric does this on join). */
    public static CommandDispatcher<FabricClientCommandSource> registerAll() {
        CommandDispatcher<FabricClientCommandSource> d = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(d, new class_7157() {});
        dispatcher = d;
        return d;
    }

    /** Stand-in: the client's dispatcher (registering first if nothing has). */
    public static CommandDispatcher<FabricClientCommandSource> getDispatcher() {
        return dispatcher != null ? dispatcher : registerAll();
    }

    /**
     * Stand-in: what typing /command in chat does. A command whose first word is a client command runs here
     * (a syntax error is shown in red and gives 0); any other goes to the server through the connection.
     */
    public static int runCommand(String command) {
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        String root = cmd.split(" ", 2)[0];
        class_310 client = class_310.method_1551();
        if (getDispatcher().getRoot().getChild(root) == null) {
            class_634 handler = client.method_1562();
            if (handler == null) throw new IllegalStateException("not connected: cannot send /" + cmd);
            handler.method_45730(cmd);
            return 0;
        }
        FabricClientCommandSource source = new FabricClientCommandSource(client);
        try {
            return getDispatcher().execute(cmd, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }
}
