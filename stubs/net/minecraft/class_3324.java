// Stand-in for Minecraft's PlayerManager (yarn name): the players online on the stand-in server.
package net.minecraft;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    // Copy-on-write: code may iterate the list while a player joins or leaves.
    private final List<class_3222> players = new CopyOnWriteArrayList<>();
    private final List<class_3222> view = Collections.unmodifiableList(players);
    private final Map<UUID, class_3222> byUuid = new ConcurrentHashMap<>();
    private volatile int maxPlayers = 20;

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** getPlayerList: in join order (read-only). */
    public List<class_3222> method_14571() { return view; }

    /** getPlayer */
    public class_3222 method_14602(UUID uuid) { return uuid == null ? null : byUuid.get(uuid); }

    /** getPlayer by name, ignoring case. */
    public class_3222 getPlayer(String name) {
        if (name == null) return null;
        String n = name.toLowerCase(Locale.ROOT);
        for (class_3222 p : players) {
            if (p.method_7334().getName().toLowerCase(Locale.ROOT).equals(n)) return p;
        }
        return null;
    }

    /** getMaxPlayerCount */
    public int method_14592() { return maxPlayers; }

    public void setMaxPlayerCount(int max) { this.maxPlayers = Math.max(0, max); }

    /** Used by MinecraftServer.join; false when a player with that UUID is already online. */
    public boolean add(class_3222 player) {
        if (byUuid.putIfAbsent(player.method_5667(), player) != null) return false;
        players.add(player);
        return true;
    }

    /** Used by MinecraftServer.leave. */
    public boolean remove(class_3222 player) {
        byUuid.remove(player.method_5667(), player);
        return players.remove(player);
    }
}
