package com.galbedex.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_378;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Expone las fuentes del cliente por su campo {@code field_1708}. */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public interface AccesoMinecraftClient {
    /**
     * The infopanel$ prefix keeps this accessor from clashing with members of the same name added
     * to class_310 by other mixins.
     */
    @Accessor("field_1708")
    class_378 infopanel$fuentes();
}
