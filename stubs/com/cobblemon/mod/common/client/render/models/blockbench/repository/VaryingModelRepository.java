// Stand-in for Cobblemon's VaryingModelRepository: the poser (model) of each species; empty until registered.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

public class VaryingModelRepository {
    public static final VaryingModelRepository INSTANCE = new VaryingModelRepository();

    private final Map<class_2960, PosableModel> posers = new ConcurrentHashMap<>();

    /** The species' model, or null when none is registered. */
    public PosableModel getPoser(class_2960 species, PosableState state) {
        return posers.get(species);
    }

    /** Stand-in: registers the model of a species. */
    public void register(class_2960 species, PosableModel model) {
        posers.put(species, model);
    }
}
