package com.galbedex.economy;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_266;
import net.minecraft.class_3222;
import net.minecraft.class_9013;
import net.minecraft.server.MinecraftServer;

import org.slf4j.LoggerFactory;

/**
 * Saldo de un jugador en una moneda, con una caché corta por clave jugador-moneda.
 * Los backends se prueban en este orden, y manda el primero que lee:
 *  Impactor (moneda por nombre), BEconomy, CobbleDollars, Numismatic y el scoreboard (objetivo con el
 *  nombre de la moneda). Todo por reflexión, sin dependencias de compilación.
 */
public final class SaldoCacheado {

    private SaldoCacheado() {}

    /** Marca de "lectura de Impactor aún en curso"; se compara por identidad. */
    private static final Long PENDING = Long.MIN_VALUE;
    /** Vida de una entrada de la caché. */
    private static final long TTL_MS = 2500L;
    /** [0]=caduca (epoch ms), [1]=hay valor, [2]=valor. Un saldo legítimo de 0 es [1]=1, no [1]=0. */
    private static final Map<String, long[]> CACHE = new ConcurrentHashMap<>();
    /** Tamaño a partir del cual se barren las entradas caducadas. */
    private static final int TOPE_ANTES_DE_BARRER = 400;

    /** Saldo de la moneda {@code currency} para el jugador, o {@code null} si no se pudo leer. */
    public static Long balance(class_3222 player, String currency) {
        String key = player.method_5667() + "|" + currency;
        long ahora = System.currentTimeMillis();
        barreSiCrece(ahora);
        long[] c = CACHE.get(key);
        // Entries with no value are cached too. A backend that read nothing returns null for the
        // whole TTL without being probed again. An entry written at t=1000 serves until 3499 and
        // is reread at 3500.
        if (c != null && ahora < c[0]) return c[1] == 1 ? c[2] : null;
        Long v = balanceUncached(player, currency, key);
        // While Impactor is pending, the last known value is returned even if it has expired.
        // Nothing is stored, so the next call probes again.
        if (v == PENDING) return (c != null && c[1] == 1) ? c[2] : null;
        // A null read is stored as [1]=0 with [2]=0, so it stays distinct from a real balance of
        // zero.
        CACHE.put(key, new long[]{ahora + TTL_MS, v != null ? 1 : 0, v != null ? v : 0});
        return v;
    }

    /** Solo barre cuando la caché pasa del tope, no en cada consulta; quita las entradas caducadas. */
    private static void barreSiCrece(long ahora) {
        // Sweeping happens only above 400 entries and removes only expired ones. The map can stay
        // above 400 if every entry is still fresh.
        if (CACHE.size() <= TOPE_ANTES_DE_BARRER) return;
        CACHE.values().removeIf(c -> ahora >= c[0]);
    }

    /** Purga todas las claves del jugador, para que su próxima consulta de saldo vaya en vivo al backend. */
    public static void clearPlayer(UUID uuid) {
        if (uuid == null) return;
        String pfx = uuid + "|";
        // The prefix has to match the "uuid|currency" format that balance builds from
        // method_5667().
        CACHE.keySet().removeIf(k -> k.startsWith(pfx));
    }

    /**
     * The first non-null result wins, and PENDING counts as non-null, so it stops the chain.
     * CobbleDollars and Numismatic ignore the currency. Any currency not found in Impactor or
     * BEconomy is answered by them when they are installed.
     */
    private static Long balanceUncached(class_3222 p, String currency, String cacheKey) {
        Long v;
        if ((v = impactor(p, currency, cacheKey)) != null) return v;
        if ((v = beconomy(p, currency))    != null) return v;
        if ((v = cobbleDollars(p))         != null) return v;
        if ((v = numismatic(p))            != null) return v;
        if ((v = scoreboard(p, currency))  != null) return v;
        return null;
    }

    /** Nombre del backend que resuelve {@code currency} para este jugador (misma cadena que
     *  {@link #balance}, sin pasar por la caché), o null si ninguno lo lee. */
    public static String detected(class_3222 p, String currency) {
        // Passing a null cacheKey registers no continuation. A pending account still reports
        // "Impactor" because PENDING is non-null.
        if (impactor(p, currency, null) != null)   return "Impactor";
        if (beconomy(p, currency) != null)         return "BEconomy";
        if (cobbleDollars(p) != null)              return "CobbleDollars";
        if (numismatic(p) != null)                 return "Numismatic";
        if (scoreboard(p, currency) != null)       return "Scoreboard (objetivo '" + currency + "')";
        return null;
    }

    // BEconomy: fachada con INSTANCE estático y getAPI(); se prueban varios paquetes.
    // Lectura por reflexión: getBalance(UUID,String).
    private static final String[] BE_PKGS = {
        "org.krripe.beconomy.api.BEconomy", "org.beconomy.api.BEconomy", "org.blanketeconomy.api.BlanketEconomy"};
    private static Object beApi; private static Method beGet; private static boolean beTried;
    /**
     * The facades are tried in order, and the first with a non-null API is kept. If none loads,
     * beTried keeps this from retrying.
     */
    private static void beResolve() {
        if (beTried) return; beTried = true;
        for (String pkg : BE_PKGS) try {
            Class<?> facade = Class.forName(pkg);
            // Kotlin `object` → INSTANCE estático; getAPI() → API de BEconomy.
            Object inst = facade.getField("INSTANCE").get(null);
            Object api = facade.getMethod("getAPI").invoke(inst);
            if (api == null) continue;
            beGet = api.getClass().getMethod("getBalance", UUID.class, String.class);
            beApi = api; return;
        } catch (Throwable ignored) {}
    }
    private static Long beconomy(class_3222 p, String c) {
        beResolve(); if (beApi == null || beGet == null) return null;
        try { return toLong(beGet.invoke(beApi, p.method_5667(), c)); } catch (Throwable ignored) { return null; }
    }

    // CobbleDollars: accessor mixeado sobre el jugador → p.cobbleDollars$getCobbleDollars(). No depende
    // de la moneda pedida; solo si el mod está instalado. El método se resuelve por reflexión una vez.
    private static Method cdGet; private static boolean cdTried;
    private static Long cobbleDollars(class_3222 p) {
        try {
            // The lookup runs once, on the runtime class of the first player seen. If the mod is
            // absent, or the method is missing, every later call returns null.
            if (!cdTried) { cdTried = true;
                if (FabricLoader.getInstance().isModLoaded("cobbledollars"))
                    cdGet = p.getClass().getMethod("cobbleDollars$getCobbleDollars"); }
            return cdGet == null ? null : toLong(cdGet.invoke(p));
        } catch (Throwable ignored) { return null; }
    }

    // Impactor: EconomyService (api) → account(Currency,UUID) → Account.balance(). La moneda se
    // resuelve por nombre en el registro del CurrencyProvider. Acceso por reflexión.
    private static Object impService, impProvider; private static Method impAccountCur, impBalance, impRegistered, impPrimary, impKeyOf, impKeyValue, impKeyString; private static boolean impTried;
    private static void impResolve() {
        if (impTried) return; impTried = true;
        try {
            Class<?> es = Class.forName("net.impactdev.impactor.api.economy.EconomyService");
            Object svc = es.getMethod("instance").invoke(null);
            Object provider = es.getMethod("currencies").invoke(svc);
            Class<?> curCls = Class.forName("net.impactdev.impactor.api.economy.currency.Currency");
            Class<?> provCls = Class.forName("net.impactdev.impactor.api.economy.currency.CurrencyProvider");
            Class<?> accCls = Class.forName("net.impactdev.impactor.api.economy.accounts.Account");
            Class<?> keyCls = Class.forName("net.kyori.adventure.key.Key");
            impService = svc; impProvider = provider;
            impAccountCur = es.getMethod("account", curCls, UUID.class);
            impBalance = accCls.getMethod("balance");
            impRegistered = provCls.getMethod("registered"); impPrimary = provCls.getMethod("primary");
            // Currency es Keyed: su nombre sale de la clave ("namespace:valor").
            impKeyOf = curCls.getMethod("key"); impKeyValue = keyCls.getMethod("value"); impKeyString = keyCls.getMethod("asString");
        } catch (Throwable ignored) {}
    }
    /** Resuelve la Currency por NOMBRE del registered(); null (nombre vacío o desconocido) → Impactor
     *  no aplica y se prueba el siguiente backend. */
    private static Object impCurrencyFor(String name) {
        // impProvider is null when impResolve failed, so Impactor never applies.
        if (impProvider == null) return null;
        try {
            // Unlike MotorEconomia, a blank name does not mean the primary currency here: Impactor
            // is skipped and the next backend is tried.
            if (name == null || name.isBlank()) return null;
            Object set = impRegistered.invoke(impProvider);
            if (set instanceof Iterable<?> it) for (Object cur : it) {
                // Se compara con el valor corto y con la clave completa "namespace:valor".
                Object key = impKeyOf.invoke(cur);
                String path = String.valueOf(impKeyValue.invoke(key));
                String full = String.valueOf(impKeyString.invoke(key));
                // There is no memo here, so each uncached read scans the whole registry.
                if (name.equalsIgnoreCase(path) || name.equalsIgnoreCase(full)) return cur;
            }
            warnNoCurrency(name);
            return null;
        } catch (Throwable ignored) { return null; }
    }

    private static final Set<String> WARNED_CURRENCIES = ConcurrentHashMap.newKeySet();
    /** currency configurada que Impactor no resuelve → el siguiente backend leerá esa moneda. Se avisa
     *  UNA vez por moneda: suele ser un typo en la config. */
    private static void warnNoCurrency(String name) {
        if (!WARNED_CURRENCIES.add(name)) return;
        LoggerFactory.getLogger("InfoPanel").warn(
                "[InfoPanel] Impactor no tiene la moneda '{}': ese saldo se buscar\u00e1 en el siguiente backend "
                + "(BEconomy/CobbleDollars/Numismatic/scoreboard '{}'). Si deb\u00eda ser de Impactor, corrige el "
                + "nombre en la config de econom\u00eda.", name, name);
    }

    /** @param cacheKey la clave de la caché (jugador|moneda) cuando el llamador es {@link #balance}: si
     *  la cuenta aún no está lista, se devuelve PENDING y esa entrada se rellena al completarse el
     *  future. Con {@code null} (solo {@link #detected}) el future no cachea. */
    private static Long impactor(class_3222 p, String c, String cacheKey) {
        impResolve(); if (impService == null || impAccountCur == null) return null;
        Object cur = impCurrencyFor(c);
        if (cur == null) return null; // moneda que Impactor no tiene: no aplica aquí, prueba el siguiente backend
        try {
            Object raw = impAccountCur.invoke(impService, cur, p.method_5667());
            // getNow does not block the caller. A future that completed with a null account also
            // lands in the pending branch, and its continuation then does nothing.
            if (raw instanceof CompletableFuture<?> f) {
                Object done = f.getNow(null);
                if (done == null) {
                    // Aún no disponible: la continuación rellena la caché cuando llegue,
                    // para que la siguiente consulta ya lea de caché.
                    if (cacheKey != null) f.thenAccept(acc -> cacheResolved(cacheKey, acc));
                    return PENDING;
                }
                raw = done;
            }
            if (raw == null) return null;
            return toLong(impBalance.invoke(raw));
        } catch (Throwable ignored) { return null; }
    }

    /** Rellena la caché con el saldo de una cuenta Impactor que acaba de llegar. */
    private static void cacheResolved(String key, Object account) {
        if (account == null) return;
        try {
            Long v = toLong(impBalance.invoke(account));
            // The TTL counts from when the account arrived, not from when it was requested.
            if (v != null) CACHE.put(key, new long[]{System.currentTimeMillis() + TTL_MS, 1, v});
        } catch (Throwable ignored) {}
    }

    // Numismatic Overhaul: componente de monedero por la clave estática CURRENCY. Acceso por reflexión.
    private static Object numKey; private static Method numGet; private static boolean numTried;
    private static void numResolve() {
        if (numTried) return; numTried = true;
        try {
            Class<?> mc = Class.forName("com.glisco.numismaticoverhaul.ModComponents");
            numKey = mc.getField("CURRENCY").get(null); // ComponentKey<WalletComponent>
            // getMethods has no defined order, so this relies on there being a single public
            // one-argument get.
            numGet = firstMethod(numKey.getClass(), "get", 1); // ComponentKey#get(holder)
        } catch (Throwable ignored) {}
    }
    private static Long numismatic(class_3222 p) {
        numResolve(); if (numKey == null || numGet == null) return null;
        try {
            Object comp = numGet.invoke(numKey, p);
            if (comp == null) return null;
            // Se toma el primer getter de saldo sin parámetros que exponga el componente.
            for (Method m : comp.getClass().getMethods()) {
                String n = m.getName();
                if (m.getParameterCount() == 0 && (n.equals("getValue") || n.equals("value") || n.equals("getCopper")))
                    return toLong(m.invoke(comp));
            }
            return null;
        } catch (Throwable ignored) { return null; }
    }

    /** Valor del objetivo-moneda del scoreboard nativo, o 0 si existe pero el jugador no tiene
     *  entrada, o null si el objetivo no existe (→ no contabiliza). */
    private static Long scoreboard(class_3222 p, String c) {
        try {
            MinecraftServer s = p.method_5682();
            if (s == null) return null;
            class_266 obj = s.method_3845().method_1170(c);
            if (obj == null) return null;
            class_9013 sc = s.method_3845().method_55430(p, obj);
            // If the objective exists but the player has no score, the result is 0, not null, so
            // the chain stops here.
            return sc == null ? 0L : (long) sc.method_55397();
        } catch (Throwable ignored) { return null; }
    }

    /**
     * The fractional part is dropped toward zero: 12.75 becomes 12 and -0.5 becomes 0. Values
     * outside the long range keep only their low 64 bits.
     */
    private static Long toLong(Object o) {
        if (o instanceof BigDecimal bd) return bd.longValue();
        if (o instanceof BigInteger bi) return bi.longValue();
        if (o instanceof Number n) return n.longValue();
        return null;
    }

    private static Method firstMethod(Class<?> c, String name, int params) {
        for (Method m : c.getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == params) return m;
        return null;
    }
}
