// Stand-in for Minecraft's PlayerListEntry (yarn name): one player of the tab list as the client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private class_2561 displayName;
    private int latency;
    private class_1934 gameMode = class_1934.SURVIVAL;
    private class_8685 skinTextures;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /** getDisplayName: the tab-list name the server set, or null (then the plain name is used). */
    public class_2561 method_2971() {
        return displayName;
    }

    public int method_2959() { // getLatency
        return latency;
    }

    public class_1934 method_2958() { // getGameMode
        return gameMode;
    }

    public class_8685 method_52810() { // getSkinTextures
        return skinTextures != null ? skinTextures : class_1068.method_4648(profile.getId());
    }

    // Stand-in setters: what the server would have sent in player-list packets.
    public void setDisplayName(class_2561 displayName) {
        this.displayName = displayName;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public void setGameMode(class_1934 gameMode) {
        this.gameMode = gameMode;
    }

    public void setSkinTextures(class_8685 skinTextures) {
        this.skinTextures = skinTextures;
    }
}
