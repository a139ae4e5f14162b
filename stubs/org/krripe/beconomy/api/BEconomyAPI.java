// Stand-in for the BEconomy mod's API: balances per player and currency kept in memory. A
// withdrawal is refused when funds are short; a deposit is added.
package org.krripe.beconomy.api;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BEconomyAPI {
    private final Map<String, BigDecimal> saldos = new ConcurrentHashMap<>();

    private static String clave(UUID jugador, String moneda) { return jugador + "|" + moneda; }

    public BigDecimal getBalance(UUID jugador, String moneda) {
        return saldos.getOrDefault(clave(jugador, moneda), BigDecimal.ZERO);
    }

    public Boolean hasEnoughFunds(UUID jugador, BigDecimal cantidad, String moneda) {
        return getBalance(jugador, moneda).compareTo(cantidad) >= 0;
    }

    public synchronized Boolean subtractBalance(UUID jugador, BigDecimal cantidad, String moneda) {
        if (!hasEnoughFunds(jugador, cantidad, moneda)) return false;
        saldos.merge(clave(jugador, moneda), cantidad.negate(), BigDecimal::add);
        return true;
    }

    public synchronized Boolean addBalance(UUID jugador, BigDecimal cantidad, String moneda) {
        saldos.merge(clave(jugador, moneda), cantidad, BigDecimal::add);
        return true;
    }
}
