// Stand-in for Cobblemon's party summary screen: only the selected Pokémon is read.
package com.cobblemon.mod.common.client.gui.summary;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class Summary extends class_437 {
    private Pokemon selectedPokemon;

    public Summary() {
        super(class_2561.method_43470("Summary"));
    }

    public Pokemon getSelectedPokemon$common() {
        return selectedPokemon;
    }

    public void setSelectedPokemon(Pokemon pokemon) {
        this.selectedPokemon = pokemon;
    }
}
