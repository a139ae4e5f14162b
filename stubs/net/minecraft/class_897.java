// Stand-in for Minecraft's EntityRenderer (yarn name).
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected final class_898 dispatcher;

    protected class_897(class_5617.class_5618 ctx) {
        this.dispatcher = ctx.getRenderDispatcher();
    }

    /** Stand-in (yarn getTexture): the texture the entity is drawn with. */
    public abstract class_2960 getTexture(T entity);
}
