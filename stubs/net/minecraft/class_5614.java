// Stand-in for Minecraft's BlockEntityRendererFactory (yarn name) and its Context.
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 ctx);

    final class class_5615 {
        public class_5615() {}
    }
}
