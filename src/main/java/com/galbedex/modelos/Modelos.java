package com.galbedex.modelos;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1738;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Registro común del modelo 3D: bloque + ítem por pieza, el tipo de bloque entity del Pikabus y
 * las cuatro piezas de la armadura friki.
 *
 * <p>{@link #hayGeckoLib()} dice si GeckoLib está instalado y {@link #disponible()} si ya se
 * registró el contenido.
 */
public final class Modelos {

    /** ID del mod de GeckoLib. */
    public static final String ID_GECKOLIB = "geckolib";

    /** Utilitario: no se instancia. */
    private Modelos() {}

    /** Si está instalado GeckoLib. */
    public static boolean hayGeckoLib() {
        // Asked of the loader on every call, not cached.
        return FabricLoader.getInstance().isModLoaded(ID_GECKOLIB);
    }

    /** ¿Se registró ya el contenido 3D? */
    private static boolean registrado = false;

    /**
     * Becomes true only at the end of registra(), after blocks, items, block entity and armour are
     * all registered.
     */
    public static boolean disponible() {
        return registrado;
    }

    // Bloque e ítem por pieza, indexados por la enumeración de piezas.

    private static final Map<PiezaPikabus, class_2248> BLOQUES = new EnumMap<>(PiezaPikabus.class);
    private static final Map<PiezaPikabus, class_1792> ITEMS = new EnumMap<>(PiezaPikabus.class);
    /**
     * Stays null until registra() has run.
     */
    public static class_2591<EntidadPikabus> PIKABUS_BE;

    /** Bloque de la pieza indicada, o {@code null} si no la hay. */
    public static class_2248 bloque(PiezaPikabus p) {
        return BLOQUES.get(p);
    }

    /** Ítem de la pieza indicada, o {@code null} si no la hay. */
    public static class_1792 item(PiezaPikabus p) {
        return ITEMS.get(p);
    }

    /** Registra bloques, ítems y bloque entity de las piezas, y la armadura. */
    public static void registra() {
        // Se hace una sola vez.
        if (registrado) {
            // A second call returns without touching any registry.
            return;
        }
        for (PiezaPikabus pieza : PiezaPikabus.values()) {
            // A new settings object is built for each piece from class_2246.field_10161.
            class_4970.class_2251 ajustes = class_4970.class_2251.method_9630(class_2246.field_10161)
                    .method_22488()
                    .method_9626(class_2498.field_11547)
                    .method_50012(class_3619.field_15972);
            // Block and item share the piece id, for example infopanel:pikabus_morro for both.
            class_2248 bloque = class_2378.method_10230(class_7923.field_41175, id(pieza.id()), new BloquePikabus(ajustes, pieza));
            BLOQUES.put(pieza, bloque);
            class_1792 item = class_2378.method_10230(class_7923.field_41178, id(pieza.id()),
                    new class_1747(bloque, new class_1792.class_1793()));
            ITEMS.put(pieza, item);
        }
        // The block entity type accepts every piece block, so this must run after the loop has
        // filled BLOQUES.
        PIKABUS_BE = class_2378.method_10230(class_7923.field_41181, id("pikabus"),
                class_2591.class_2592.method_20528(EntidadPikabus::new, BLOQUES.values().toArray(new class_2248[0])).build());
        // If anything above throws, registrado stays false.
        registraArmadura();
        registrado = true;
    }

    // El rostro friki, el cosmético equipable.

    /** Armadura friki por hueco, indexada por el tipo de armadura del juego. */
    private static final Map<class_1738.class_8051, ArmaduraGeo> ARMADURA = new EnumMap<>(class_1738.class_8051.class);

    /** Pieza de armadura para un hueco, o {@code null} si no hay. */
    public static ArmaduraGeo armadura(class_1738.class_8051 tipo) {
        return ARMADURA.get(tipo);
    }

    /** Las piezas de armadura friki registradas (4, una por hueco). */
    public static Collection<ArmaduraGeo> armadura() {
        // Empty until registra() has run.
        return ARMADURA.values();
    }

    /** Registra las cuatro piezas del rostro friki (casco, peto, grebas, botas). */
    private static void registraArmadura() {
        record Pieza(class_1738.class_8051 tipo, String nombre) {}
        // Keyed by tipo, so ARMADURA ends with exactly these four slots, one item each.
        Pieza[] piezas = {
                new Pieza(class_1738.class_8051.field_41934, "armadura_casco"),
                new Pieza(class_1738.class_8051.field_41935, "armadura_peto"),
                new Pieza(class_1738.class_8051.field_41936, "armadura_grebas"),
                new Pieza(class_1738.class_8051.field_41937, "armadura_botas")
        };
        for (Pieza p : piezas) {
            ArmaduraGeo item = class_2378.method_10230(class_7923.field_41178, id(p.nombre()),
                    new ArmaduraGeo(p.tipo(), new class_1792.class_1793().method_7889(1)));
            ARMADURA.put(p.tipo(), item);
        }
    }

    /** Pieza del rostro para el nombre de hueco ({@code helmet} ...), sin distinguir mayúsculas,
     * o {@code null}. */
    public static ArmaduraGeo armaduraDe(String hueco) {
        for (class_1738.class_8051 t : class_1738.class_8051.values()) {
            // A null or unknown name matches nothing and gives null. The result is also null
            // before registration, because ARMADURA is still empty.
            if (t.method_48400().equalsIgnoreCase(hueco)) {
                return ARMADURA.get(t);
            }
        }
        return null;
    }

    private static class_2960 id(String nombre) {
        return class_2960.method_60655("infopanel", nombre);
    }


    /** Pieza del estado si su bloque es del Pikabus, o {@code null}. */
    public static PiezaPikabus piezaDe(class_2680 estado) {
        // Any block other than a BloquePikabus gives null.
        return estado.method_26204() instanceof BloquePikabus b ? b.pieza() : null;
    }
}
