package com.galbedex.cosmetics;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;

/**
 * Dice si un hueco de la entidad lo ocupa un cosmético.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticArmor {

    private CosmeticArmor() {}

    /**
     * True only when a cosmetic is stored for this slot. It is always false for entities that are
     * not players.
     */
    public static boolean oculta(class_1309 entity, class_1304 slot) {
        return Cosmeticos.lleva(entity, slot);
    }
}
