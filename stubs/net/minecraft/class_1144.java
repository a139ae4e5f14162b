// Stand-in for Minecraft's SoundManager (yarn name): prints each sound played and keeps a list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    /** Stand-in: what was played, as printed. */
    public final List<String> played = new ArrayList<>();

    public void method_4873(class_1113 sound) { // play
        String line = "[sound] " + sound.getId() + " pitch=" + sound.getPitch();
        played.add(line);
        System.out.println(line);
    }
}
