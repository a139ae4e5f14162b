// Stand-in for Cobblemon's PokemonGuiUtils (Kotlin file class): draws a species model in a GUI.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;

import net.minecraft.class_2960;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {}

    /** Nothing is drawn in the stand-in; the state gets the species' model and the pose, as a real draw would. */
    public static void drawProfilePokemon(class_2960 species, class_4587 matrixStack, Quaternionf rotation,
                                          PoseType poseType, PosableState state, float partialTicks, float scale,
                                          boolean applyProfileTransform, boolean applyBaseScale, boolean doQuirks,
                                          float r, float g, float b, float a, float headYaw, float headPitch) {
        PosableModel model = VaryingModelRepository.INSTANCE.getPoser(species, state);
        if (model == null) return;
        state.setCurrentModel(model);
        state.setPoseToFirstSuitable(poseType);
    }
}
