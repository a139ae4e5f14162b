// Stand-in for Cobblemon's Pokemon: only its UUID is read.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

public class Pokemon {
    private final UUID uuid;

    public Pokemon() {
        this(UUID.randomUUID());
    }

    public Pokemon(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
