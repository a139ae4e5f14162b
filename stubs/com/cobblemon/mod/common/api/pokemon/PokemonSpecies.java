// Stand-in for Cobblemon's PokemonSpecies registry: empty until something registers a species.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PokemonSpecies {
    private static final Map<String, Species> BY_NAME = new ConcurrentHashMap<>();

    private PokemonSpecies() {}

    /** The species with that name (case-insensitive), or null. */
    public static Species getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }

    /** Stand-in: makes a species known. */
    public static void register(Species species) {
        BY_NAME.put(species.getName().toLowerCase(Locale.ROOT), species);
    }
}
