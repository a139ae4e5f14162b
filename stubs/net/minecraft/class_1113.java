// Stand-in for Minecraft's SoundInstance (yarn name): a sound to play.
package net.minecraft;

public interface class_1113 {
    /** Stand-in (getId): the sound's id. */
    class_2960 getId();

    /** Stand-in (getPitch). */
    float getPitch();

    /** Stand-in (getVolume). */
    float getVolume();
}
