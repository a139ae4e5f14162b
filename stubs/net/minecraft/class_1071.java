// Stand-in for Minecraft's PlayerSkinProvider (yarn name): no skin service here, so a profile gets its default skin.
package net.minecraft;

import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;

public class class_1071 {
    public CompletableFuture<class_8685> method_52863(GameProfile profile) { // fetchSkinTextures
        return CompletableFuture.completedFuture(class_1068.method_4648(profile.getId()));
    }
}
