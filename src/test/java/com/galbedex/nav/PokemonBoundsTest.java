/*
 * Checks which model parts count when a Pokémon model is measured for its 3D portrait. The helper
 * registers a part tree as a species' model in the shared VaryingModelRepository, then calls
 * PokemonBounds.medir with no aspects and the PROFILE pose. The test builds two trees whose only
 * counted cube should be the same, and expects equal Encaje results.
 */
package com.galbedex.nav;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;

import net.minecraft.class_2960;
import net.minecraft.class_630;

/** The measure of a Pokémon model behind the 3D portraits: which parts count. */
class PokemonBoundsTest {

    /**
     * The repository is process-wide and keyed by id, so every call needs a species name of its
     * own; reusing one would replace the model registered earlier.
     */
    private static PokemonBounds.Encaje medir(String especie, class_630 raiz) {
        class_2960 id = class_2960.method_60655("cobblemon", especie);
        VaryingModelRepository.INSTANCE.register(id, new PosableModel(raiz));
        return PokemonBounds.medir(id, Set.of(), PoseType.PROFILE);
    }

    @Test
    void anInvisiblePartHidesItsChildrenAndAHiddenOneOnlyItsOwnCubes() {
        class_630.class_628 pequeno = new class_630.class_628(0, 0, 0, 4, 6, 4, 0);
        class_630.class_628 grande = new class_630.class_628(-20, -20, -20, 40, 40, 40, 0);
        class_630 oculta = new class_630(List.of(grande), Map.of("hijo", new class_630(List.of(pequeno), Map.of())));
        // oculta has field_38456 set, and the expectation is that only its own cube, grande, drops
        // out while its child's cube, pequeno, still counts.
        oculta.field_38456 = true;
        class_630 invisible = new class_630(List.of(), Map.of("hijo", new class_630(List.of(grande), Map.of())));
        // invisible has field_3665 cleared, and the expectation is that its whole subtree is
        // skipped, including the child that carries grande.
        invisible.field_3665 = false;
        // The results can only be equal if, under con_partes, just oculta's child is measured,
        // because that child holds the same single cube as the solo root.
        assertEquals(medir("solo", new class_630(List.of(pequeno), Map.of())),
                medir("con_partes", new class_630(List.of(), Map.of("oculta", oculta, "invisible", invisible))));
    }
}
