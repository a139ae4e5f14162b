// Stand-in for Minecraft's EntityModelLoader (yarn name): builds ModelPart trees for the known layers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5599 {
    private final Map<class_5601, class_5607> layers = new HashMap<>();

    /**
     * Only these three layers exist here, while the game's loader holds every vanilla layer.
     */
    public class_5599() {
        // The player layer gets the plain biped on a 64×32 texture, without the game's jacket,
        // sleeve, pants, ear and cape parts.
        layers.put(class_5602.PLAYER, biped(0f));
        layers.put(class_5602.field_27579, biped(0.5f));
        layers.put(class_5602.field_27580, biped(1.0f));
    }

    public class_630 method_32072(class_5601 layer) {
        class_5607 data = layers.get(layer);
        if (data == null) throw new IllegalArgumentException("No model for layer " + layer);
        return data.method_32109();
    }

    /** Stand-in: adds or replaces a layer. */
    public void put(class_5601 layer, class_5607 data) {
        layers.put(layer, data);
    }

    /** The humanoid mesh (head, hat, body, arms, legs), boxes grown by {@code grow} pixels. */
    public static class_5607 biped(float grow) {
        class_5605 d = new class_5605(grow);
        class_5609 md = new class_5609();
        class_5610 root = md.method_32111();
        root.method_32117("head", class_5606.method_32108().method_32101(0, 0)
                .method_32098(-4f, -8f, -4f, 8f, 8f, 8f, d), class_5603.field_27701);
        root.method_32117("hat", class_5606.method_32108().method_32101(32, 0)
                .method_32098(-4f, -8f, -4f, 8f, 8f, 8f, new class_5605(grow + 0.5f)), class_5603.field_27701);
        root.method_32117("body", class_5606.method_32108().method_32101(16, 16)
                .method_32098(-4f, 0f, -2f, 8f, 12f, 4f, d), class_5603.field_27701);
        root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16)
                .method_32098(-3f, -2f, -2f, 4f, 12f, 4f, d), class_5603.pivot(-5f, 2f, 0f));
        root.method_32117("left_arm", class_5606.method_32108().method_32101(40, 16)
                .method_32098(-1f, -2f, -2f, 4f, 12f, 4f, d), class_5603.pivot(5f, 2f, 0f));
        root.method_32117("right_leg", class_5606.method_32108().method_32101(0, 16)
                .method_32098(-2f, 0f, -2f, 4f, 12f, 4f, d), class_5603.pivot(-1.9f, 12f, 0f));
        root.method_32117("left_leg", class_5606.method_32108().method_32101(0, 16)
                .method_32098(-2f, 0f, -2f, 4f, 12f, 4f, d), class_5603.pivot(1.9f, 12f, 0f));
        return class_5607.method_32110(md, 64, 32);
    }
}
