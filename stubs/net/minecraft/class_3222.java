// Stand-in for Minecraft's ServerPlayerEntity (yarn name): a player connected to the stand-in server.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private volatile int permissionLevel;
    /** networkHandler */
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.field_13987 = new class_3244(server, this);
    }

    @Override
    public MinecraftServer method_5682() { return server; }

    @Override
    public int getPermissionLevel() { return permissionLevel; }

    /** Operator level 0..4, as given at join (like /op and /deop). */
    public void setPermissionLevel(int level) { this.permissionLevel = Math.max(0, Math.min(4, level)); }
}
