// Stand-in for Minecraft's BlockPos (yarn name): integer block coordinates.
package net.minecraft;

/**
 * Unlike Minecraft's BlockPos, this has no Vec3i parent, no mutable variant and no offset methods.
 */
public final class class_2338 {
    public static final class_2338 ORIGIN = new class_2338(0, 0, 0);

    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
