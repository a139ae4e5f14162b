// Stand-in for Minecraft's MinecraftClient (yarn name): the one client; the host drives its ticks, frames and input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.galbedex.mixin.AccesoMinecraftClient;
import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.impl.networking.Wire;

// Implements the project's accessor interface as its mixin would make it.
public class class_310 implements AccesoMinecraftClient {
    private static class_310 instance;

    public class_437 field_1755;            // currentScreen
    public class_638 field_1687;            // world
    public class_746 field_1724;            // player
    public final class_315 field_1690;      // options
    public final class_327 field_1772;      // textRenderer
    public final class_378 field_1708;      // fontManager

    private final class_1041 window;
    private final class_3300 resourceManager = new class_3300.Classpath(class_3264.field_14188);
    private final class_1060 textureManager = new class_1060(resourceManager);
    private final class_1144 soundManager = new class_1144();
    private final class_1071 skinProvider = new class_1071();
    private final class_5599 entityModelLoader = new class_5599();
    private final class_918 itemRenderer = new class_918();
    private final class_898 entityRenderDispatcher = new class_898(entityModelLoader, itemRenderer);
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_634 networkHandler;
    private class_642 currentServerEntry;
    private boolean singleplayer;
    private long ticks;
    /** Stand-in: the chat as printed (command replies and the like). */
    public final List<String> chatLog = new ArrayList<>();

    /** A client with a window of that framebuffer size, at the GUI scale the options give (auto). */
    public class_310(int framebufferWidth, int framebufferHeight) {
        this.field_1690 = new class_315();
        this.field_1772 = new class_327();
        this.field_1708 = new class_378();
        this.window = new class_1041(framebufferWidth, framebufferHeight);
        window.method_15997(window.method_4476(field_1690.method_42474().method_41753(),
                field_1690.method_42437().method_41753()));
        instance = this;
    }

    /** getInstance: the client (a 1920×1080 one is made on first use if the host made none). */
    public static synchronized class_310 method_1551() {
        if (instance == null) new class_310(1920, 1080);
        return instance;
    }

    /** setScreen: removed() on the old screen, then init(client, w, h) on the new one. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    /** execute: runs at once on the client thread, else queued for the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public class_1041 method_22683() { // getWindow
        return window;
    }

    public class_1060 method_1531() { // getTextureManager
        return textureManager;
    }

    public class_1144 method_1483() { // getSoundManager
        return soundManager;
    }

    public class_634 method_1562() { // getNetworkHandler
        return networkHandler;
    }

    public class_642 method_1558() { // getCurrentServerEntry
        return currentServerEntry;
    }

    public boolean method_1542() { // isInSingleplayer
        return singleplayer;
    }

    public class_3300 method_1478() { // getResourceManager
        return resourceManager;
    }

    public class_1071 method_1582() { // getSkinProvider
        return skinProvider;
    }

    public class_918 method_1480() { // getItemRenderer
        return itemRenderer;
    }

    public class_898 method_1561() { // getEntityRenderDispatcher
        return entityRenderDispatcher;
    }

    public class_5599 method_31974() { // getEntityModelLoader
        return entityModelLoader;
    }

    @Override
    public class_378 infopanel$fuentes() {
        return field_1708;
    }

    // ── stand-in driving, for the host and tests ──

    /** One client tick: queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
        ticks++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public long ticks() {
        return ticks;
    }

    /** One frame: the HUD (while in a world) and then the open screen; returns what was drawn. */
    public class_332 render(int mouseX, int mouseY) {
        class_332 ctx = new class_332(this);
        if (field_1687 != null) HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779(1.0f));
        if (field_1755 != null) field_1755.method_25394(ctx, mouseX, mouseY, 1.0f);
        ctx.method_51452();
        return ctx;
    }

    /** A left/right click (press and release) at scaled coordinates on the open screen. */
    public boolean click(double x, double y, int button) {
        class_437 s = field_1755;
        if (s == null) return false;
        boolean used = s.method_25402(x, y, button);
        if (field_1755 == s) s.method_25406(x, y, button);
        return used;
    }

    public boolean scroll(double x, double y, double amount) {
        return field_1755 != null && field_1755.method_25401(x, y, 0, amount);
    }

    /** A key press (GLFW key code) on the open screen. */
    public boolean pressKey(int keyCode) {
        return field_1755 != null && field_1755.method_25404(keyCode, 0, 0);
    }

    public boolean typeChar(char c) {
        return field_1755 != null && field_1755.method_25400(c, 0);
    }

    /** The window was resized: the GUI scale is worked out again and the open screen re-inited. */
    public void resize(int framebufferWidth, int framebufferHeight) {
        window.setFramebufferSize(framebufferWidth, framebufferHeight);
        window.method_15997(window.method_4476(field_1690.method_42474().method_41753(),
                field_1690.method_42437().method_41753()));
        if (field_1755 != null) field_1755.init(this, window.method_4486(), window.method_4502());
    }

    /**
     * Joins a server as profile: a world, the local player, a connection (with the player in its
     * tab list); then ClientPlayConnectionEvents.JOIN. A null server means single player.
     */
    public class_746 connect(GameProfile profile, class_642 server) {
        if (networkHandler != null) disconnect();
        networkHandler = new class_634();
        networkHandler.addPlayer(profile);
        currentServerEntry = server;
        singleplayer = server == null;
        field_1687 = new class_638(class_2960.method_60655("minecraft", "overworld"));
        field_1724 = new class_746(field_1687, profile, networkHandler);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, Wire::sendToServer, this);
        return field_1724;
    }

    /** Joins as the server's player: the Wire then carries that player's packets to this client. */
    public class_746 connect(class_3222 serverPlayer, class_642 server) {
        Wire.clientPlayer = serverPlayer;
        return connect(serverPlayer.method_7334(), server);
    }

    /** Leaves: ClientPlayConnectionEvents.DISCONNECT, the screen closes, world and player go, the Wire is emptied. */
    public void disconnect() {
        class_634 handler = networkHandler;
        if (handler != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
        method_1507(null);
        networkHandler = null;
        field_1687 = null;
        field_1724 = null;
        currentServerEntry = null;
        singleplayer = false;
        Wire.clientPlayer = null;
        Wire.clear();
    }

    /** Prints a chat line and keeps it. */
    public void addChatLine(String line) {
        System.out.println(line);
        chatLog.add(line);
    }
}
