// Stand-in for Minecraft's AbstractBlock (yarn name): block settings and the overridable block behaviour the code uses.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;

/**
 * Only three settings are kept here, so copying carries over just those three; the game's copy
 * also carries over hardness, luminance and the rest.
 */
public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public class_2251 getSettings() { return settings; }

    /** getCodec */
    protected abstract MapCodec<? extends class_2248> method_53969();

    /** createCodec: a codec that rebuilds the block from its settings. */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> blockFromSettings) {
        return MapCodec.of(blockFromSettings);
    }

    /** rotate */
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    /** getRenderType */
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.MODEL;
    }

    /** Settings */
    public static class class_2251 {
        private boolean opaque = true;
        private class_2498 soundGroup = class_2498.STONE;
        private class_3619 pistonBehavior = class_3619.NORMAL;

        public static class_2251 create() {
            return new class_2251();
        }

        /** copy: new settings with the values of that block's settings. */
        public static class_2251 method_9630(class_4970 block) {
            class_2251 s = new class_2251();
            s.opaque = block.settings.opaque;
            s.soundGroup = block.settings.soundGroup;
            s.pistonBehavior = block.settings.pistonBehavior;
            return s;
        }

        /** nonOpaque */
        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        /** sounds */
        public class_2251 method_9626(class_2498 soundGroup) {
            this.soundGroup = soundGroup;
            return this;
        }

        /** pistonBehavior */
        public class_2251 method_50012(class_3619 pistonBehavior) {
            this.pistonBehavior = pistonBehavior;
            return this;
        }

        public boolean isOpaque() { return opaque; }

        public class_2498 getSoundGroup() { return soundGroup; }

        public class_3619 getPistonBehavior() { return pistonBehavior; }
    }
}
