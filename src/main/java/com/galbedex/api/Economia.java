package com.galbedex.api;

import java.util.concurrent.atomic.AtomicReference;

/**
 * El banco del panel: saldo, cobro e ingreso. La economía la lleva otro mod, que conecta su motor;
 * el panel cobra, o ingresa, por esa vía. Moneda va como un id; cuánto, en BigDecimal.
 * <p>
 * No hay economía cuando el otro mod no ha conectado el motor: hayEconomia() lo dice y entonces cobra y
 * ingresa devuelven false.
 * <p>
 * Sólo esa cara toca la API: quién está detrás y cómo mueve el saldo vive en el motor.
 */
public final class Economia {

    private Economia() {}

    /** La versión del contrato. */
    public static int version() { return 3; }

    /** true cuando hay economía de verdad: un motor conectado y en marcha. */
    public static boolean hayEconomia() { return Motor.disponible(); }

    /** El nombre del proveedor del motor conectado; vacío si no hay. */
    public static String proveedor() { return Motor.proveedor(); }

    /**
     * ¿Al jugador le llega para pagar esa cantidad? Una cantidad nula o no positiva siempre llega;
     * sin motor, no llega.
     */
    public static boolean leLlega(java.util.UUID jugador, String moneda, java.math.BigDecimal cuanto) {
        // This is checked before the engine, so a null, zero or negative amount answers true even
        // with no engine connected. Only positive amounts reach the engine.
        if (cuanto == null || cuanto.signum() <= 0) return true;
        return Motor.leLlega(jugador, moneda, cuanto);
    }

    /**
     * Le quita al jugador un dinero, en la moneda que le toque. Devuelve si lo he conseguido.
     */
    public static boolean cobra(java.util.UUID jugador, String moneda, java.math.BigDecimal cuanto) {
        // Rejected before the engine, so it never sees a null player or amount, or an amount that
        // is not positive. ingresa applies the same rule.
        if (jugador == null || cuanto == null || cuanto.signum() <= 0) return false;
        return Motor.mueve(jugador, moneda, cuanto, false);
    }

    /**
     * Le da al jugador un dinero. Devuelve si ha entrado; si no hay economía, false.
     */
    public static boolean ingresa(java.util.UUID jugador, String moneda, java.math.BigDecimal cuanto) {
        if (jugador == null || cuanto == null || cuanto.signum() <= 0) return false;
        return Motor.mueve(jugador, moneda, cuanto, true);
    }

    /** Cuánto tiene el jugador ahora, en esa moneda; null si no hay economía. */
    public static java.math.BigDecimal saldoAhora(java.util.UUID jugador, String moneda) {
        return Motor.saldo(jugador, moneda);
    }

    /** Lo que un mod implementa para ser el banco del servidor. Uno solo conectado a la vez. */
    public interface Motor {

        boolean disponibleImpl();

        String proveedorImpl();

        boolean mueveImpl(java.util.UUID jugador, String moneda, java.math.BigDecimal cuanto, boolean ingresar);

        /** El saldo de ahora en esa moneda. */
        java.math.BigDecimal saldoImpl(java.util.UUID jugador, String moneda);

        boolean leLlegaImpl(java.util.UUID jugador, String moneda, java.math.BigDecimal cuanto);

        /** Conecta el motor; null lo desconecta. */
        static void instala(Motor motor) { INSTALADO.set(motor); }

        /** El motor conectado, o null. */
        AtomicReference<Motor> INSTALADO = new AtomicReference<>();
        /**
         * Each helper reads INSTALADO once into a local. An instala(null) from another thread
         * between the null check and the call therefore cannot leave a null engine to be called.
         */
        static boolean disponible() { Motor m = INSTALADO.get(); return m != null && m.disponibleImpl(); }
        static String proveedor() { Motor m = INSTALADO.get(); return m == null ? "" : m.proveedorImpl(); }
        static boolean mueve(java.util.UUID jugador, String moneda, java.math.BigDecimal cuanto, boolean ingresar) {
            Motor m = INSTALADO.get();
            return m != null && m.mueveImpl(jugador, moneda, cuanto, ingresar);
        }
        static boolean leLlega(java.util.UUID jugador, String moneda, java.math.BigDecimal cuanto) {
            Motor m = INSTALADO.get();
            return m != null && m.leLlegaImpl(jugador, moneda, cuanto);
        }
        static java.math.BigDecimal saldo(java.util.UUID jugador, String moneda) {
            Motor m = INSTALADO.get();
            // No engine gives null here, unlike the boolean helpers, which give false.
            return m == null ? null : m.saldoImpl(jugador, moneda);
        }
    }
}
