// Stand-in host: does Fabric's and Minecraft's part, and no more. It calls the entry points that
// each fabric.mod.json on the classpath names, starts the stand-in server and a client, and then
// takes one typed line at a time (see README) until "quit" or the end of input.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.impl.networking.Wire;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_642;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;

public final class Host {
    /** Optional mods whose stand-ins are on the classpath, reported as loaded as Fabric would. */
    private static final Map<String, String> OPCIONALES = Map.of(
            "geckolib", "software.bernie.geckolib.animatable.GeoItem",
            "beconomy", "org.krripe.beconomy.api.BEconomy");
    private static final Map<String, Integer> TECLAS = Map.of(
            "ESCAPE", GLFW.GLFW_KEY_ESCAPE, "ENTER", GLFW.GLFW_KEY_ENTER, "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE,
            "TAB", GLFW.GLFW_KEY_TAB, "LEFT", GLFW.GLFW_KEY_LEFT, "RIGHT", GLFW.GLFW_KEY_RIGHT,
            "UP", GLFW.GLFW_KEY_UP, "DOWN", GLFW.GLFW_KEY_DOWN);

    public final MinecraftServer server = new MinecraftServer();
    public final class_310 client = class_310.method_1551();
    /** The server player who is at this client, or null. */
    public class_3222 aqui;
    private int mouseX, mouseY;
    private final long tickMillis = Long.getLong("host.tickMillis", 50);

    public Host() throws Exception {
        FabricLoader loader = FabricLoader.getInstance();
        OPCIONALES.forEach((id, clase) -> {
            try { Class.forName(clase); loader.addMod(id, "stand-in", null); } catch (ClassNotFoundException ignored) { }
        });
        List<Mod> mods = descriptores();
        for (Mod m : mods) for (Object e : entradas(m, "main")) ((ModInitializer) e).onInitialize();
        for (Mod m : mods) for (Object e : entradas(m, "client")) ((ClientModInitializer) e).onInitializeClient();
        // Minecraft's first resource load, after the client entry points: each client reload listener runs once.
        net.fabricmc.fabric.api.resource.ResourceManagerHelper.get(net.minecraft.class_3264.field_14188).reload(client.method_1478());
        server.start();
        ClientCommandManager.registerAll();
    }

    /** A mod's fabric.mod.json and the class loader that holds its classes. */
    private record Mod(JsonObject json, ClassLoader loader) { }

    /**
     * The mods on the classpath, then those in the folders that the setting host.mods lists
     * (comma-separated), each with its own class loader, as Fabric loads the jars in mods/.
     */
    private static List<Mod> descriptores() throws Exception {
        List<Mod> out = new ArrayList<>();
        Enumeration<URL> urls = Host.class.getClassLoader().getResources("fabric.mod.json");
        while (urls.hasMoreElements()) out.add(new Mod(lee(urls.nextElement()), Host.class.getClassLoader()));
        for (String dir : System.getProperty("host.mods", "").split(",")) {
            Path raiz = Path.of(dir.strip());
            if (dir.isBlank() || !Files.exists(raiz.resolve("fabric.mod.json"))) continue;
            JsonObject json = lee(raiz.resolve("fabric.mod.json").toUri().toURL());
            FabricLoader.getInstance().addMod(json.get("id").getAsString(), json.get("version").getAsString(), raiz);
            out.add(new Mod(json, new URLClassLoader(new URL[]{raiz.toUri().toURL()}, Host.class.getClassLoader())));
        }
        return out;
    }

    private static JsonObject lee(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static List<Object> entradas(Mod mod, String tipo) throws Exception {
        List<Object> out = new ArrayList<>();
        JsonObject ep = mod.json().getAsJsonObject("entrypoints");
        if (ep == null || !ep.has(tipo)) return out;
        for (JsonElement e : ep.getAsJsonArray(tipo)) {
            String clase = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            out.add(Class.forName(clase, true, mod.loader()).getDeclaredConstructor().newInstance());
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host();
        System.out.println("[host] listo: join NAME [LEVEL], leave NAME, /COMMAND, console COMMAND, tick [N], key NAME,"
                + " hud, screen, mouse X Y, click X Y [B], drag X1 Y1 X2 Y2, scroll X Y N, type TEXT, press KEY, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.line(line)) { }
        host.stop();
    }

    /** Runs one typed line; false on "quit". */
    public boolean line(String line) throws Exception {
        String l = line.strip();
        if (l.isEmpty() || l.startsWith("#")) return true;
        String[] a = l.split("\\s+");
        switch (a[0]) {
            case "quit" -> { return false; }
            case "join" -> join(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 0);
            case "leave" -> leave(a[1]);
            case "console" -> server.runCommand(l.substring(8).strip());
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "key" -> { if (!KeyBindingHelper.press(a[1])) System.out.println("[host] no key " + a[1]); }
            case "hud" -> imprime(hud());
            case "screen" -> imprime(pantalla());
            case "mouse" -> { mouseX = Integer.parseInt(a[1]); mouseY = Integer.parseInt(a[2]); }
            case "click" -> { apunta(a[1], a[2]); client.click(num(a[1]), num(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0); }
            case "drag" -> { apunta(a[1], a[2]); drag(num(a[1]), num(a[2]), num(a[3]), num(a[4])); }
            case "scroll" -> { apunta(a[1], a[2]); client.scroll(num(a[1]), num(a[2]), num(a[3])); }
            case "type" -> l.substring(4).strip().chars().forEach(c -> client.typeChar((char) c));
            case "press" -> client.pressKey(TECLAS.getOrDefault(a[1].toUpperCase(), a[1].matches("\\d+") ? Integer.parseInt(a[1]) : -1));
            default -> {
                if (l.startsWith("/")) comando(l.substring(1));
                else System.out.println("[host] ? " + l);
            }
        }
        return true;
    }

    private static double num(String s) { return Double.parseDouble(s); }

    /** The mouse moves there first, and a frame is drawn with it there, as in the game. */
    private void apunta(String x, String y) {
        mouseX = (int) num(x);
        mouseY = (int) num(y);
        client.render(mouseX, mouseY);
    }

    /** A player joins; the first one is the player at this client, joined as to a multiplayer server. */
    public class_3222 join(String name, int level) {
        return server.join(name, level, p -> {
            if (aqui != null) return;
            aqui = p;
            client.connect(p, new class_642("Servidor", "localhost"));
            client.method_1562().setCommandSink(cmd -> server.runCommand(p, cmd));
        });
    }

    public void leave(String name) {
        class_3222 p = server.method_3760().getPlayer(name);
        if (p == null) { System.out.println("[host] no player " + name); return; }
        if (p == aqui) { client.disconnect(); aqui = null; }
        server.leave(p);
    }

    /** What the player types in chat: client commands first, else run on the server as that player. */
    public void comando(String cmd) {
        String raiz = cmd.split(" ", 2)[0];
        if (ClientCommandManager.getDispatcher().getRoot().getChild(raiz) != null) {
            ClientCommandManager.runCommand(cmd);
        } else if (aqui != null) {
            server.runCommand(aqui, cmd);
        } else {
            System.out.println("[host] nobody is at the client: join first");
        }
    }

    /** N game ticks: server tick, payloads delivered, client tick, payloads delivered, one frame drawn. */
    public void tick(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            server.tick();
            Wire.deliver();
            client.tick();
            Wire.deliver();
            client.render(mouseX, mouseY);
            if (tickMillis > 0) Thread.sleep(tickMillis);
        }
    }

    private void drag(double x1, double y1, double x2, double y2) {
        var s = client.field_1755;
        if (s == null) return;
        s.method_25402(x1, y1, 0);
        s.method_25403(x2, y2, 0, x2 - x1, y2 - y1);
        s.method_25406(x2, y2, 0);
    }

    public class_332 hud() {
        class_332 ctx = new class_332(client);
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779(1.0f));
        return ctx;
    }

    public class_332 pantalla() {
        class_332 ctx = new class_332(client);
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, mouseX, mouseY, 1.0f);
        else System.out.println("[host] no screen is open");
        return ctx;
    }

    /** Each text and texture drawn, in order (fills are left out: they are only shapes). */
    private static void imprime(class_332 ctx) {
        for (String s : ctx.dibujado()) if (!s.startsWith("fill ") && !s.startsWith("gradient ")) System.out.println("  " + s);
    }

    /** Minecraft's stop: the client leaves, then SERVER_STOPPING and SERVER_STOPPED. */
    public void stop() {
        if (aqui != null) { client.disconnect(); aqui = null; }
        server.stop();
    }
}
