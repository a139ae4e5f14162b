// Stand-in for Minecraft's PositionedSoundInstance (yarn name): a sound played at the listener (UI sounds).
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 id;
    private final float pitch;
    private final float volume;

    public class_1109(class_2960 id, float pitch, float volume) {
        this.id = id;
        this.pitch = pitch;
        this.volume = volume;
    }

    /** master: a non-positional UI sound. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound.getId(), pitch, volume);
    }

    @Override
    public class_2960 getId() {
        return id;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public float getVolume() {
        return volume;
    }
}
