// Stand-in for Minecraft's Entity (yarn name): identity, position and permissions; no world simulation.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_9015 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private final UUID uuid;
    private final float height;
    private double x, y, z;
    /** age, in ticks */
    public int field_6012;

    protected class_1297(UUID uuid, float height) {
        this.uuid = uuid;
        this.height = height;
    }

    /** getId */
    public int method_5628() { return id; }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** getUuidAsString */
    public String method_5845() { return uuid.toString(); }

    /** getHeight */
    public float method_17682() { return height; }

    /** getServer: null for an entity that no server owns. */
    public MinecraftServer method_5682() { return null; }

    /** hasPermissionLevel */
    public boolean method_5687(int level) { return getPermissionLevel() >= level; }

    protected int getPermissionLevel() { return 0; }

    /** getCommandSource: a source for this entity with its permission level. */
    public class_2168 method_5671() {
        return new class_2168(method_5682(), this, getNameForScoreboard(), getPermissionLevel(), false);
    }

    @Override
    public String getNameForScoreboard() { return method_5845(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getBlockX */
    public int method_31477() { return (int) Math.floor(x); }

    /** getBlockY */
    public int method_31478() { return (int) Math.floor(y); }

    /** getBlockZ */
    public int method_31479() { return (int) Math.floor(z); }

    private class_1937 world;

    /** getWorld: the world this entity is in (null when the stand-in has none). */
    public class_1937 method_37908() { return world; }

    public void setWorld(class_1937 world) { this.world = world; }

    /** getBlockPos */
    public class_2338 method_24515() { return new class_2338(method_31477(), method_31478(), method_31479()); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getNameForScoreboard() + "'/" + id + "]";
    }
}
