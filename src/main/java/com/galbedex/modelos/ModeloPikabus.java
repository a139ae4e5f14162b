package com.galbedex.modelos;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo GeckoLib del Pikabus. Resuelve la geometría y la textura a partir de la pieza del
 * {@link EntidadPikabus}; sin entidad, la del {@code BLOQUE}.
 *
 * <p>Todas las piezas comparten {@code pikabus.animation.json}.
 */
@Environment(EnvType.CLIENT)
public class ModeloPikabus extends GeoModel<EntidadPikabus> {

    @Override
    public class_2960 getModelResource(EntidadPikabus entidad) {
        // For example, MORRO gives infopanel:geo/pikabus_morro.geo.json.
        return class_2960.method_60655("infopanel", "geo/" + pieza(entidad).id() + ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(EntidadPikabus entidad) {
        return class_2960.method_60655("infopanel", "textures/block/pikabus/" + pieza(entidad).id() + ".png");
    }

    @Override
    public class_2960 getAnimationResource(EntidadPikabus entidad) {
        return class_2960.method_60655("infopanel", "animations/pikabus.animation.json");
    }

    private static PiezaPikabus pieza(EntidadPikabus e) {
        // A null entity uses BLOQUE, so the three resource methods never dereference null.
        return e == null ? PiezaPikabus.BLOQUE : e.pieza();
    }
}
