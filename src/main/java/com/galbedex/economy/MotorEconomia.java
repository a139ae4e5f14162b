package com.galbedex.economy;

import com.galbedex.InfoPanelServer;
import com.galbedex.api.Economia;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * El motor de economía único de InfoPanel: implementa {@link Economia.Motor} y lo comparten los mods
 * de la tablet. Usa UN solo backend a la vez:
 *  - Con Impactor: se usa siempre él; la moneda se resuelve por nombre.
 *  - Sin Impactor: BEconomy.
 *  - Sin ninguno de los dos: no hay motor (compras deshabilitadas).
 * Todo el acceso a los backends es por reflexión.
 */
public final class MotorEconomia implements Economia.Motor {

    private MotorEconomia() {}

    /**
     * Registers one shared instance with Economia.Motor. All state is static, so every instance
     * sees the same resolved backend.
     */
    public static void instala() {
        Economia.Motor.instala(new MotorEconomia());
        InfoPanelServer.LOGGER.info("[InfoPanel][economia] motor \u00fanico instalado; los mods de la tablet lo comparten.");
    }

    @Override public boolean disponibleImpl() { return isAvailable(); }

    /**
     * Returns an empty string when there is no backend. Otherwise it returns the enum name,
     * "IMPACTOR" or "BECONOMY", not the display names used in SaldoCacheado.
     */
    @Override public String proveedorImpl() {
        ensure(); // resuelve el backend si aún no se hizo
        return kind == Kind.NONE ? "" : kind.name();
    }
    @Override public boolean leLlegaImpl(UUID jugador, String moneda, BigDecimal cuanto) { return hasEnough(jugador, moneda, cuanto); }
    @Override public boolean mueveImpl(UUID jugador, String moneda, BigDecimal cuanto, boolean ingresar) {
        boolean hecho = ingresar ? deposit(jugador, moneda, cuanto) : withdraw(jugador, moneda, cuanto);
        // Money moved: the next balance read goes live to the backend, not to the cache.
        if (hecho) SaldoCacheado.clearPlayer(jugador);
        return hecho;
    }
    /**
     * A null server, or a null result from method_14602, takes the offline path. The online path
     * goes through SaldoCacheado, which returns a whole Long, so a balance of 12.75 comes back as
     * 12.
     */
    @Override public BigDecimal saldoImpl(UUID jugador, String moneda) {
        // Jugador online: se lee por la caché de SaldoCacheado.
        // Offline: lectura directa del backend.
        MinecraftServer srv = InfoPanelServer.servidor();
        class_3222 jp = srv == null ? null : srv.method_3760().method_14602(jugador);
        if (jp == null) return balance(jugador, moneda);
        Long v = SaldoCacheado.balance(jp, moneda);
        // A null from the cache means nothing could be read, and is passed through as null rather
        // than zero.
        return v == null ? null : BigDecimal.valueOf(v);
    }

    private enum Kind { NONE, IMPACTOR, BECONOMY }

    /**
     * Both fields are volatile because the API methods read kind outside the lock after ensure()
     * returns.
     */
    private static volatile boolean resolved = false;
    private static volatile Kind kind = Kind.NONE;

    // ── Impactor: servicio, moneda primaria, registro de monedas por nombre, cuentas y
    // EconomyTransaction.successful(), todo por REFLEXIÓN ──
    private static Object impSvc, impCurrency, impProvider;
    private static Method impAccount, impBalance, impWithdraw, impDeposit, impSuccessful, impRegistered;
    private static Method impKeyOf, impKeyValue, impKeyString;
    /** memo: nombre de moneda (usuario) → Currency, para no re-barrer el registro por operación. */
    private static final Map<String, Object> IMP_MONEDAS = new ConcurrentHashMap<>();

    // ── BEconomy (sin Impactor) ──
    private static Object beApi;
    private static Method beHas, beSub, beAdd, beGet;

    public static boolean isAvailable() { ensure(); return kind != Kind.NONE; }

    /**
     * resolved is set before any attempt, so a backend that fails to resolve is never retried. The
     * result holds for the rest of the process. Impactor is tried first, so when both mods are
     * loaded BEconomy is used only if Impactor's resolution fails.
     */
    private static synchronized boolean ensure() {
        if (resolved) return kind != Kind.NONE;
        resolved = true;
        FabricLoader loader = FabricLoader.getInstance();
        if (loader.isModLoaded("impactor") && resolveImpactor()) {
            kind = Kind.IMPACTOR;
            InfoPanelServer.LOGGER.info("[InfoPanel][economia] Impactor detectado; la moneda se resuelve por NOMBRE (si un mod pide una que no existe, la operaci\u00f3n falla y se avisa: nunca se cae a la primaria).");
            return true;
        }
        if (loader.isModLoaded("beconomy") && resolveBEconomy()) {
            kind = Kind.BECONOMY;
            InfoPanelServer.LOGGER.info("[InfoPanel][economia] BEconomy detectado \u2014 compras habilitadas.");
            return true;
        }
        InfoPanelServer.LOGGER.warn("[InfoPanel][economia] Sin econom\u00eda soportada (Impactor/BEconomy) \u2014 compras deshabilitadas.");
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean resolveImpactor() {
        try {
            Class<?> svcCls = Class.forName("net.impactdev.impactor.api.economy.EconomyService");
            Object svc = svcCls.getMethod("instance").invoke(null);
            Object provider = svcCls.getMethod("currencies").invoke(svc);
            Class<?> currencyCls = Class.forName("net.impactdev.impactor.api.economy.currency.Currency");
            Class<?> providerCls = Class.forName("net.impactdev.impactor.api.economy.currency.CurrencyProvider");
            Object currency = providerCls.getMethod("primary").invoke(provider);
            // Nombre de la moneda a partir de su Key: key().value() es el nombre corto,
            // asString() el completo ("namespace:valor").
            Class<?> keyCls = Class.forName("net.kyori.adventure.key.Key");
            impProvider = provider;
            impRegistered = providerCls.getMethod("registered");
            impKeyOf = currencyCls.getMethod("key");
            impKeyValue = keyCls.getMethod("value");
            impKeyString = keyCls.getMethod("asString");
            Class<?> accountCls = Class.forName("net.impactdev.impactor.api.economy.accounts.Account");
            Class<?> txCls = Class.forName("net.impactdev.impactor.api.economy.transactions.EconomyTransaction");
            impSvc = svc; impCurrency = currency;
            impAccount = svcCls.getMethod("account", currencyCls, UUID.class);
            impBalance = accountCls.getMethod("balance");
            impWithdraw = accountCls.getMethod("withdraw", BigDecimal.class);
            impDeposit = accountCls.getMethod("deposit", BigDecimal.class);
            impSuccessful = txCls.getMethod("successful");
            return true;
        } catch (Throwable t) {
            InfoPanelServer.LOGGER.warn("[InfoPanel][economia] Impactor presente pero resolve fall\u00f3: {}", t.toString());
            return false;
        }
    }

    /**
     * join() blocks the caller until Impactor delivers the account. A failed future is logged and
     * turns into null, which makes the operation fail.
     */
    @SuppressWarnings("unchecked")
    private static Object impactorAccount(UUID uuid, String moneda) {
        Object cur = impCurrencyFor(moneda);
        if (cur == null) return null; // currency desconocida → la operación falla y se avisa (ver impCurrencyFor)
        try {
            CompletableFuture<?> cf = (CompletableFuture<?>) impAccount.invoke(impSvc, cur, uuid);
            return cf.join();
        } catch (Throwable t) {
            InfoPanelServer.LOGGER.warn("[InfoPanel][economia] cuenta Impactor fall\u00f3 {}: {}", uuid, t.toString());
            return null;
        }
    }

    /** Monedas desconocidas ya avisadas (impCurrencyFor avisa una sola vez por nombre).
     *  impCurrencyFor: null o en blanco = la primaria. Nombre desconocido: se avisa y se devuelve
     *  null, así quien pidió falla; nunca se usa la primaria como sustituto, porque entonces se
     *  cobraría en otra moneda distinta de la pedida. */
    private static final Set<String> AVISADAS = ConcurrentHashMap.newKeySet();

    @SuppressWarnings("unchecked")
    private static Object impCurrencyFor(String moneda) {
        // Only a null or blank name maps to the primary currency. Every other name must match a
        // registered currency.
        if (moneda == null || moneda.isBlank()) return impCurrency; // la primaria, vía válida de entrada
        // Only successful lookups are memoized, keyed by the name exactly as asked. An unknown
        // name rescans the registry on every call but is logged once. "Gold" and "gold" get
        // separate entries.
        Object ya = IMP_MONEDAS.get(moneda);
        if (ya != null) return ya;
        try {
            Object set = impRegistered.invoke(impProvider);
            if (set instanceof Iterable<?> it) for (Object cur : it) {
                // Currency es Keyed: el nombre sale de su Key.
                Object key = impKeyOf.invoke(cur);
                String path = String.valueOf(impKeyValue.invoke(key));
                String full = String.valueOf(impKeyString.invoke(key));
                // Matching ignores case and accepts either the short value or the full
                // "namespace:value".
                if (moneda.equalsIgnoreCase(path) || moneda.equalsIgnoreCase(full)) {
                    IMP_MONEDAS.put(moneda, cur);
                    return cur;
                }
            }
        } catch (Throwable t) {
            // An exception during the scan returns null without adding the name to AVISADAS, so it
            // is logged again on the next call.
            InfoPanelServer.LOGGER.warn("[InfoPanel][economia] buscando la moneda '{}': {}", moneda, t.toString());
            return null;
        }
        if (AVISADAS.add(moneda)) InfoPanelServer.LOGGER.error(
                "[InfoPanel][economia] Impactor no tiene ninguna moneda llamada '{}'. Lo que se pague con ella NO se puede "
                + "cobrar (y no se cae a la primaria a prop\u00f3sito: ser\u00eda cobrar dinero de verdad).", moneda);
        return null;
    }

    private static boolean resolveBEconomy() {
        try {
            Class<?> facade = Class.forName("org.krripe.beconomy.api.BEconomy");
            Object instance = facade.getField("INSTANCE").get(null);
            Object api = facade.getMethod("getAPI").invoke(instance);
            beApi = api;
            Class<?> cls = api.getClass();
            beHas = cls.getMethod("hasEnoughFunds", UUID.class, BigDecimal.class, String.class);
            beSub = cls.getMethod("subtractBalance", UUID.class, BigDecimal.class, String.class);
            beAdd = cls.getMethod("addBalance", UUID.class, BigDecimal.class, String.class);
            beGet = cls.getMethod("getBalance", UUID.class, String.class);
            return true;
        } catch (Throwable t) {
            InfoPanelServer.LOGGER.warn("[InfoPanel][economia] BEconomy presente pero resolve fall\u00f3: {}", t.toString());
            return false;
        }
    }

    /* ── API ── */

    public static boolean hasEnough(UUID uuid, String moneda, BigDecimal amount) {
        // amount must not be null, because it is read before the try. Zero or negative amounts are
        // refused, so a negative withdrawal can never act as a deposit.
        if (amount.signum() <= 0 || !ensure()) return false;
        try {
            switch (kind) {
                case IMPACTOR -> {
                    Object acc = impactorAccount(uuid, moneda); if (acc == null) return false;
                    Object bal = impBalance.invoke(acc);
                    // A balance that is not a BigDecimal counts as insufficient.
                    return bal instanceof BigDecimal b && b.compareTo(amount) >= 0;
                }
                // Boolean.TRUE.equals turns null or any non-Boolean result into false.
                case BECONOMY -> { return Boolean.TRUE.equals(beHas.invoke(beApi, uuid, amount, moneda)); }
                default -> { return false; }
            }
        } catch (Throwable t) { InfoPanelServer.LOGGER.warn("[InfoPanel][economia] hasEnough fall\u00f3: {}", t.toString()); return false; }
    }

    public static boolean withdraw(UUID uuid, String moneda, BigDecimal amount) {
        if (amount.signum() <= 0 || !ensure()) return false;
        try {
            switch (kind) {
                case IMPACTOR -> {
                    Object acc = impactorAccount(uuid, moneda); if (acc == null) return false;
                    // withdraw devuelve una EconomyTransaction: solo cuenta como hecho si successful() es true.
                    Object tx = impWithdraw.invoke(acc, amount);
                    // Only an explicit TRUE from successful() counts. A null transaction fails the
                    // invoke and lands in the catch.
                    return Boolean.TRUE.equals(impSuccessful.invoke(tx));
                }
                case BECONOMY -> { return Boolean.TRUE.equals(beSub.invoke(beApi, uuid, amount, moneda)); }
                default -> { return false; }
            }
        } catch (Throwable t) { InfoPanelServer.LOGGER.warn("[InfoPanel][economia] withdraw fall\u00f3: {}", t.toString()); return false; }
    }

    public static boolean deposit(UUID uuid, String moneda, BigDecimal amount) {
        if (amount.signum() <= 0 || !ensure()) return false;
        try {
            switch (kind) {
                case IMPACTOR -> {
                    Object acc = impactorAccount(uuid, moneda); if (acc == null) return false;
                    Object tx = impDeposit.invoke(acc, amount);
                    return Boolean.TRUE.equals(impSuccessful.invoke(tx));
                }
                case BECONOMY -> {
                    // Un ingreso que la API rechaza (devuelve false) no se da por bueno;
                    // cualquier otro resultado cuenta como hecho.
                    Object r = beAdd.invoke(beApi, uuid, amount, moneda);
                    // Unlike withdraw, only an explicit false is a rejection. A null or
                    // non-Boolean result from addBalance counts as paid.
                    if (r instanceof Boolean ok && !ok) {
                        InfoPanelServer.LOGGER.error("[InfoPanel][economia] BEconomy ha RECHAZADO ingresar {} {} a {}. "
                                + "Quien lo pidio va a creer que se ha pagado: revisa que la moneda exista.", amount, moneda, uuid);
                        return false;
                    }
                    return true;
                }
                default -> { return false; }
            }
        } catch (Throwable t) { InfoPanelServer.LOGGER.warn("[InfoPanel][economia] deposit fall\u00f3: {}", t.toString()); return false; }
    }

    /** Saldo del backend resuelto (o null), leído en vivo por reflexión, sin caché. */
    public static BigDecimal balance(UUID uuid, String moneda) {
        // There is no amount check here. Every failure, including an unknown Impactor currency,
        // yields null rather than zero.
        if (!ensure()) return null;
        try {
            switch (kind) {
                case IMPACTOR -> {
                    Object acc = impactorAccount(uuid, moneda); if (acc == null) return null;
                    Object b = impBalance.invoke(acc);
                    return (b instanceof BigDecimal bd) ? bd : null;
                }
                case BECONOMY -> {
                    Object b = beGet.invoke(beApi, uuid, moneda);
                    return (b instanceof BigDecimal bd) ? bd : null;
                }
                default -> { return null; }
            }
        } catch (Throwable t) { InfoPanelServer.LOGGER.warn("[InfoPanel][economia] balance fall\u00f3: {}", t.toString()); return null; }
    }
}
