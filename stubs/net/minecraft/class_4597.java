// Stand-in for Minecraft's VertexConsumerProvider (yarn name): hands out one vertex consumer per render layer.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Immediate: counts the vertices sent to each layer; draw() records one line per layer and starts over. */
    class class_4598 implements class_4597 {
        private static final int KEEP = 512;
        private final Map<class_1921, Counter> pending = new LinkedHashMap<>();
        private final List<String> drawn = new ArrayList<>();

        public class_4598() {}

        @Override
        public synchronized class_4588 getBuffer(class_1921 layer) {
            return pending.computeIfAbsent(layer, l -> new Counter());
        }

        /** draw(): flushes what is pending. */
        public synchronized void method_22993() {
            pending.forEach((layer, c) -> {
                if (c.vertices > 0) drawn.add("model " + layer + " " + c.vertices + " vertices");
            });
            pending.clear();
            while (drawn.size() > KEEP) drawn.remove(0);
        }

        /** Stand-in: what has been drawn, oldest first (last 512 batches). */
        public synchronized List<String> drawn() {
            return List.copyOf(drawn);
        }

        public synchronized void clearDrawn() {
            drawn.clear();
        }

        private static final class Counter implements class_4588 {
            int vertices;

            @Override
            public class_4588 method_22912(float x, float y, float z) {
                vertices++;
                return this;
            }
        }
    }
}
