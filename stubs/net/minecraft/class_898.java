// Stand-in for Minecraft's EntityRenderDispatcher (yarn name): finds the renderer of an entity.
// Only players have one here; it is built on first use, and Fabric's feature-layer callback runs then.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

public class class_898 {
    private final class_5599 modelLoader;
    private final class_918 itemRenderer;
    private class_1007 playerRenderer;

    /** Takes the model loader and item renderer from MinecraftClient when the renderers are built. */
    public class_898() {
        this(null, null);
    }

    public class_898(class_5599 modelLoader, class_918 itemRenderer) {
        this.modelLoader = modelLoader;
        this.itemRenderer = itemRenderer;
    }

    /** getRenderer: the player renderer for players, null for anything else (no other renderers here). */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        if (entity instanceof class_742) return (class_897<? super T>) (class_897<?>) playerRenderer();
        return null;
    }

    /** Stand-in: drops the built renderers; the next lookup builds them again (like a resource reload). */
    public synchronized void reload() {
        playerRenderer = null;
    }

    private synchronized class_1007 playerRenderer() {
        if (playerRenderer == null) {
            class_310 mc = class_310.method_1551();
            class_5599 loader = modelLoader != null ? modelLoader : mc.method_31974();
            class_918 items = itemRenderer != null ? itemRenderer : mc.method_1480();
            class_5617.class_5618 ctx = new class_5617.class_5618(this, items, loader);
            class_1007 renderer = new class_1007(ctx, false);
            LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(
                    class_1299.PLAYER, renderer, new Helper(renderer), ctx);
            playerRenderer = renderer;
        }
        return playerRenderer;
    }

    private record Helper(class_922<?, ?> renderer)
            implements LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> featureRenderer) {
            ((class_922) renderer).method_4046(featureRenderer);
        }
    }
}
