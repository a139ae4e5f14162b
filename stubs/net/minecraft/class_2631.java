// Stand-in for Minecraft's SkullBlockEntity (yarn name): only the profile lookup, which finds nothing offline.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;

public final class class_2631 {
    private class_2631() {
    }

    public static CompletableFuture<Optional<GameProfile>> method_59539(UUID uuid) { // fetchProfileByUuid
        return CompletableFuture.completedFuture(Optional.empty());
    }
}
