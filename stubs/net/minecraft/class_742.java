// Stand-in for Minecraft's AbstractClientPlayerEntity (yarn name): a player as the client sees it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(profile);
        setWorld(world);
    }

    /** getSkinTextures: the tab-list entry's skin, else the default skin of the UUID. */
    public class_8685 method_52814() {
        class_634 handler = class_310.method_1551().method_1562();
        class_640 entry = handler == null ? null : handler.method_2871(method_5667());
        return entry == null ? class_1068.method_4648(method_5667()) : entry.method_52810();
    }
}
