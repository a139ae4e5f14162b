// Stand-in for Cobblemon's PoseType: only the pose this project asks for.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    PROFILE
}
