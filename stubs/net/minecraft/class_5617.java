// Stand-in for Minecraft's EntityRendererFactory (yarn name) and its Context.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    final class class_5618 {
        private final class_898 dispatcher;
        private final class_918 itemRenderer;
        private final class_5599 modelLoader;

        /**
         * Only three services are held here; the game's context also carries resources, fonts and
         * other renderers.
         */
        public class_5618(class_898 dispatcher, class_918 itemRenderer, class_5599 modelLoader) {
            this.dispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
            this.modelLoader = modelLoader;
        }

        /** getModelLoader. */
        public class_5599 method_32170() {
            return modelLoader;
        }

        public class_898 getRenderDispatcher() {
            return dispatcher;
        }

        public class_918 getItemRenderer() {
            return itemRenderer;
        }
    }
}
