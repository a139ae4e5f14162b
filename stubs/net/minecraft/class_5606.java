// Stand-in for Minecraft's ModelPartBuilder (yarn name): collects the boxes of one part.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_5606 {
    private final List<class_630.class_628> cuboids = new ArrayList<>();
    private int u, v;

    public static class_5606 method_32108() {
        return new class_5606();
    }

    /** Texture offset of the next boxes (kept; nothing samples textures here). */
    public class_5606 method_32101(int textureX, int textureY) {
        this.u = textureX;
        this.v = textureY;
        return this;
    }

    public class_5606 method_32097(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ) {
        return method_32098(offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, class_5605.NONE);
    }

    public class_5606 method_32098(float offsetX, float offsetY, float offsetZ, float sizeX, float sizeY, float sizeZ,
                                   class_5605 extra) {
        cuboids.add(new class_630.class_628(offsetX, offsetY, offsetZ, sizeX, sizeY, sizeZ, extra.radius()));
        return this;
    }

    List<class_630.class_628> cuboids() {
        return cuboids;
    }
}
