package com.galbedex.api;

import com.galbedex.net.NavPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * <h2>Las pestañas de un mod, en la forma que pide el panel.</h2>
 *
 * <p>Una fila por pestaña, cada una hacia su destino de la app, con la actual marcada.</p>
 *
 * <pre>{@code
 * List<ScreenRow> tabs = Pestanas.de("pets", "mascotas")
 *     .mas("Mascotas", "mascotas")
 *     .mas("Tienda", "tienda", pendientes)       // con su contador
 *     .filas();
 * }</pre>
 */
public final class Pestanas {

    private final String appId;
    private final String actual;
    private final List<NavPayload.ScreenRow> filas = new ArrayList<>();

    private Pestanas(String appId, String actual) {
        this.appId = appId;
        // A null current tab becomes empty, so no tab is marked unless one of the destinations is
        // also empty.
        this.actual = actual == null ? "" : actual;
    }

    /** Las pestañas de mi app, y cuál de ellas se ve ahora. */
    public static Pestanas de(String appId, String actual) {
        return new Pestanas(appId, actual);
    }

    /** De un NavRouter: la app la toma de él. */
    public static Pestanas de(com.galbedex.api.NavRouter router, String actual) {
        return new Pestanas(router.appId(), actual);
    }

    /**
     * Suma una pestaña hacia ese destino de la app.
     */
    public Pestanas mas(String rotulo, String destino) {
        return mas(rotulo, destino, 0, "");
    }

    /**
     * La misma pestaña con su icono.
     */
    public Pestanas mas(String rotulo, String destino, String icono) {
        return mas(rotulo, destino, 0, icono);
    }

    /**
     * Con el contador de pendientes: si hay algo, el rótulo lleva detrás {@code \u00a7e<n>}.
     */
    public Pestanas mas(String rotulo, String destino, int pendientes) {
        return mas(rotulo, destino, pendientes, "");
    }

    /** La completa: pendientes y icono. */
    public Pestanas mas(String rotulo, String destino, int pendientes, String icono) {
        // Only a positive count is shown. "Tienda" with 3 gives "Tienda §e3". Zero or a negative
        // count leaves the label as it is.
        String t = pendientes > 0 ? rotulo + " \u00a7e" + pendientes : rotulo;
        filas.add(NavUi.tab(t, NavUi.screen(appId, destino),
                destino.equals(actual), icono));
        return this;
    }

    /** La pestaña solo cuando haga falta, sin envolverla en un si aparte. */
    public Pestanas masSi(boolean sacala, String rotulo, String destino) {
        return sacala ? mas(rotulo, destino) : this;
    }

    /** Las filas de las pestañas. */
    public List<NavPayload.ScreenRow> filas() {
        // This returns the builder's own list, not a copy, so calling mas afterwards also changes
        // the rows already returned.
        return filas;
    }
}
