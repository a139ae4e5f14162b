// Stand-in for Cobblemon's PosableState: the aspects, model and pose of something being drawn.
package com.cobblemon.mod.common.client.render.models.blockbench;

import com.cobblemon.mod.common.entity.PoseType;

import java.util.Set;

public abstract class PosableState {
    private Set<String> currentAspects = Set.of();
    private PosableModel currentModel;
    private PoseType currentPose;

    public Set<String> getCurrentAspects() {
        return currentAspects;
    }

    public void setCurrentAspects(Set<String> aspects) {
        this.currentAspects = aspects == null ? Set.of() : aspects;
    }

    public PosableModel getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(PosableModel model) {
        this.currentModel = model;
    }

    /** Stand-in models have a single (default) pose, so the type is just remembered. */
    public void setPoseToFirstSuitable(PoseType poseType) {
        this.currentPose = poseType;
    }

    public PoseType getCurrentPose() {
        return currentPose;
    }
}
