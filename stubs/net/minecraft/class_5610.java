// Stand-in for Minecraft's ModelPartData (yarn name): one node of a model tree before it is built.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_5610 {
    private final List<class_630.class_628> cuboids;
    private final class_5603 transform;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    class_5610(List<class_630.class_628> cuboids, class_5603 transform) {
        this.cuboids = cuboids;
        this.transform = transform;
    }

    public class_5610 method_32117(String name, class_5606 builder, class_5603 rotationData) {
        class_5610 child = new class_5610(List.copyOf(builder.cuboids()), rotationData);
        children.put(name, child);
        return child;
    }

    /** Builds the real part tree (stand-in; yarn createPart). */
    public class_630 createPart(int textureWidth, int textureHeight) {
        Map<String, class_630> built = new LinkedHashMap<>();
        children.forEach((name, data) -> built.put(name, data.createPart(textureWidth, textureHeight)));
        class_630 part = new class_630(cuboids, built);
        part.setDefaultTransform(transform);
        part.setTransform(transform);
        return part;
    }
}
