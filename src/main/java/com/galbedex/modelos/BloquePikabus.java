/*
 * Defines the pikabus block, whose drawn shape comes from the EntidadPikabus that is created for
 * each placed block. Every piece shares this class and differs only in the PiezaPikabus passed to
 * the constructor. The block's single state property is MIRANDO: it defaults to field_11043, is
 * set from the placement context and is turned on rotation.
 */
package com.galbedex.modelos;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Un bloque del pikabus; su forma la pinta GeckoLib a través de {@link EntidadPikabus}.
 *
 * <p>Todas las piezas son esta MISMA clase; {@link #pieza()} dice cuál es.
 */
public class BloquePikabus extends class_2237 {

    /**
     * Blocks built through this codec always get PiezaPikabus.BLOQUE, because only the settings
     * reach the factory.
     */
    public static final MapCodec<BloquePikabus> CODEC = method_54094(
            settings -> new BloquePikabus(settings, PiezaPikabus.BLOQUE));

    public static final class_2753 MIRANDO = class_2741.field_12481;

    private final PiezaPikabus pieza;

    public BloquePikabus(class_4970.class_2251 settings, PiezaPikabus pieza) {
        super(settings);
        this.pieza = pieza;
        // Setting MIRANDO on the default state only works because method_9515 adds MIRANDO to the
        // state builder.
        this.method_9590(this.method_9595().method_11664().method_11657(MIRANDO, class_2350.field_11043));
    }

    public PiezaPikabus pieza() { return pieza; }

    @Override
    protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{MIRANDO});
    }

    // Mira hacia quien lo coloca.
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return this.method_9564().method_11657(MIRANDO, ctx.method_8042().method_10153());
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Maps the stored direction through the given rotation, so a rotated block keeps a
        // matching MIRANDO value.
        return state.method_11657(MIRANDO, rotation.method_10503(state.method_11654(MIRANDO)));
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each placed block gets its own EntidadPikabus, which reads the piece back from this
        // block's state.
        return new EntidadPikabus(pos, state);
    }
}
