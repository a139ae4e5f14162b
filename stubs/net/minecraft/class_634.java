// Stand-in for Minecraft's ClientPlayNetworkHandler (yarn name): the client's connection: tab list and chat commands.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

public class class_634 {
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
    private Consumer<String> commandSink;
    /** Stand-in: every command sent, without the slash. */
    public final List<String> sentCommands = new ArrayList<>();

    public class_640 method_2871(UUID uuid) { // getPlayerListEntry
        return playerList.get(uuid);
    }

    /** sendChatCommand: the command (no slash) goes to the hook the host points at the server. */
    public void method_45730(String command) {
        sentCommands.add(command);
        System.out.println("[command] /" + command);
        if (commandSink != null) commandSink.accept(command);
    }

    /** Stand-in: where chat commands go (e.g. the stand-in server running them as this player). */
    public void setCommandSink(Consumer<String> sink) {
        this.commandSink = sink;
    }

    /** Stand-in: adds (or returns) the tab-list entry of a player. */
    public class_640 addPlayer(GameProfile profile) {
        return playerList.computeIfAbsent(profile.getId(), k -> new class_640(profile));
    }

    public void removePlayer(UUID uuid) {
        playerList.remove(uuid);
    }

    /** Stand-in (getPlayerList). */
    public Collection<class_640> getPlayerList() {
        return playerList.values();
    }
}
