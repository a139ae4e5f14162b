// Stand-in for Minecraft's MinecraftServer: players, commands, scoreboard and ticks on demand; no worlds.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2995;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5455;
import net.minecraft.class_7157;

/**
 * Nothing runs by itself: the host (or a test) calls {@link #start()}, {@link #tick()}, {@link #join},
 * {@link #runCommand} and {@link #stop()}. Tasks given to {@link #execute} are queued and run at the
 * start of the next tick, so their timing is always the same.
 */
public class MinecraftServer {
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final class_2995 scoreboard = new class_2995();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile int ticks;
    private volatile boolean running;
    private volatile boolean stopped;

    public MinecraftServer() {}

    /** Registers the commands (CommandRegistrationCallback on this server's dispatcher), then fires SERVER_STARTED. */
    public void start() {
        if (running || stopped) throw new IllegalStateException("The server can only be started once");
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.method_9235(), new class_7157() {},
                class_2170.class_5364.DEDICATED);
        running = true;
        System.out.println("[server] started");
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One tick: the counter goes up, queued tasks run, then END_SERVER_TICK fires. */
    public void tick() {
        if (!running) throw new IllegalStateException("The server is not running");
        ticks++;
        runTasks();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** Runs the tasks queued so far (tasks they queue wait for the next call). Returns how many ran. */
    public int runTasks() {
        int n = tasks.size();
        int ran = 0;
        for (int i = 0; i < n; i++) {
            Runnable task = tasks.poll();
            if (task == null) break;
            ran++;
            try {
                task.run();
            } catch (RuntimeException e) {
                System.err.println("[server] error executing task: " + e);
                e.printStackTrace();
            }
        }
        return ran;
    }

    /** Queues a task for the next tick (as a network thread hands work to the server thread). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** SERVER_STOPPING, then every player leaves (DISCONNECT), then SERVER_STOPPED. Queued tasks are dropped. */
    public void stop() {
        if (!running) return;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 p : List.copyOf(playerManager.method_14571())) leave(p);
        running = false;
        stopped = true;
        tasks.clear();
        System.out.println("[server] stopped");
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public boolean isRunning() {
        return running;
    }

    /** getTicks */
    public int method_3780() {
        return ticks;
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getCommandManager */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** getScoreboard */
    public class_2995 method_3845() {
        return scoreboard;
    }

    /** getRegistryManager */
    public class_5455.class_6890 method_30611() {
        return class_5455.EMPTY;
    }

    /** The console: level 4, replies printed as {@code [console] text}. */
    public class_2168 getCommandSource() {
        return new class_2168(this, null, "Server", 4, false);
    }

    /** The UUID an offline-mode server gives this name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A player joins with this operator level (0..4): added to the player list, then JOIN fires. */
    public class_3222 join(String name, int permissionLevel) {
        return join(name, permissionLevel, p -> { });
    }

    /** The same, with {@code conectado} run before JOIN fires (the host connects its client there). */
    public class_3222 join(String name, int permissionLevel, java.util.function.Consumer<class_3222> conectado) {
        if (!running) throw new IllegalStateException("The server is not running");
        if (name == null || !name.matches("[A-Za-z0-9_]{1,16}")) {
            throw new IllegalArgumentException("Invalid player name: " + name);
        }
        if (playerManager.getPlayer(name) != null) throw new IllegalStateException(name + " is already online");
        class_3222 player = new class_3222(this, new GameProfile(offlineUuid(name), name),
                Math.max(0, Math.min(4, permissionLevel)));
        playerManager.add(player);
        System.out.println("[server] " + name + " joined the game");
        conectado.accept(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987,
                payload -> ServerPlayNetworking.send(player, payload), this);
        return player;
    }

    /** The player leaves: DISCONNECT fires while still listed, then the player is removed. */
    public void leave(class_3222 player) {
        if (player == null || !playerManager.method_14571().contains(player)) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        playerManager.remove(player);
        System.out.println("[server] " + player.method_7334().getName() + " left the game");
    }

    /** Runs a command line typed by this player; errors go to the player's chat. Returns the command's result (0 on failure). */
    public int runCommand(class_3222 player, String command) {
        System.out.println("[server] " + player.method_7334().getName() + " issued server command: "
                + (command.startsWith("/") ? command : "/" + command));
        return commandManager.execute(player.method_5671(), command);
    }

    /** Runs a command line at the console. */
    public int runCommand(String command) {
        return commandManager.execute(getCommandSource(), command);
    }

    public int runCommand(class_2168 source, String command) {
        return commandManager.execute(source, command);
    }
}
