package com.galbedex.api;

import java.util.Locale;

/**
 * Verbos del lenguaje de comandos <code>infopanel:</code>. Una ruta tiene la forma
 * <code>infopanel:&lt;verbo&gt;[argumento]</code>, donde el token del verbo ya incluye sus dos
 * puntos si admite argumento.
 */
public enum Verbo {

    /** {@code infopanel:screen:} o {@code infopanel:screen:<id>}. */
    SCREEN("screen:", Argumento.OPCIONAL, "abrir una pantalla"),
    /** {@code infopanel:ask:<argumento>}. */
    ASK("ask:", Argumento.OBLIGATORIO, "preguntar algo"),
    /** {@code infopanel:menu:<id>}. */
    MENU("menu:", Argumento.OBLIGATORIO, "abrir un desplegable"),
    /** {@code infopanel:url:<enlace>}. */
    URL("url:", Argumento.OBLIGATORIO, "abrir un enlace"),
    /** {@code infopanel:settings}. */
    SETTINGS("settings", Argumento.NINGUNO, "abrir los ajustes"),
    /** {@code infopanel:profile}. */
    PROFILE("profile", Argumento.NINGUNO, "abrir el perfil");

    /** El esquema que identifica una ruta del lenguaje. */
    public static final String ESQUEMA = "infopanel:";

    /** Si el verbo puede llevar argumento detrás de su token. */
    public enum Argumento {
        NINGUNO,    // "profile" no acepta nada
        OPCIONAL,   // "screen:" y "screen:<id>" valen ambos
        OBLIGATORIO // "menu:" sin id no significa nada
    }

    private final String token;
    private final Argumento argumento;
    /** Qué hace, en minúsculas y en infinitivo ("abrir un enlace"), para calcar la frase en avisos. */
    private final String humano;

    Verbo(String token, Argumento argumento, String humano) {
        this.token = token;
        this.argumento = argumento;
        this.humano = humano;
    }

    /** El token tal y como va en la ruta ("screen:", "settings", …). */
    public String token() { return token; }

    /** La ruta completa: {@code infopanel:} + token + argumento. Sin argumento, pasa solo. */
    public String comando(String argumento) {
        // A null argument appends nothing, and nothing here checks it against the verb's
        // Argumento.
        return ESQUEMA + token + (argumento == null ? "" : argumento);
    }

    public Argumento argumento() { return argumento; }

    /** Qué hace el verbo, en minúsculas y en infinitivo ("abrir un enlace"), para calcar la frase en los avisos. */
    public String humano() { return humano; }

    /** {@code true} si el comando es una ruta del lenguaje propio. */
    public static boolean esRuta(String comando) {
        // The trim and Locale.ROOT lowercasing mean "  INFOPANEL:menu:x" counts as a route in any
        // locale.
        return comando != null && comando.trim().toLowerCase(Locale.ROOT).startsWith(ESQUEMA);
    }

    /** El verbo del comando, o {@code null} si no es una ruta propia o el verbo no existe. */
    public static Verbo de(String comando) {
        if (!esRuta(comando)) return null;
        String resto = comando.trim().substring(ESQUEMA.length());
        // Los verbos sin argumento tienen que coincidir enteros; los demás, solo como prefijo.
        for (Verbo v : values()) {
            // A verb without an argument must match the whole rest, so "settingsx" yields null
            // rather than SETTINGS.
            if (v.argumento == Argumento.NINGUNO) {
                if (resto.equalsIgnoreCase(v.token)) return v;
            } else if (resto.regionMatches(true, 0, v.token, 0, v.token.length())) {
                return v;
            }
        }
        return null;
    }

    /** La parte del comando detrás del token ("" si no hay). */
    public static String argumentoDe(String comando) {
        Verbo v = de(comando);
        if (v == null || v.argumento == Argumento.NINGUNO) return "";
        // The argument keeps its original case and inner spaces, e.g. "infopanel:menu:Tienda"
        // gives "Tienda".
        return comando.trim().substring(ESQUEMA.length() + v.token.length());
    }

    /**
     * Por qué la ruta NO es válida, o {@code null} si lo es (o si no es una ruta propia).
     * Comprueba si el verbo existe, si detrás lleva lo que necesita y, para los enlaces, que
     * empiecen por http:// o https://.
     */
    public static String problema(String comando) {
        // Null means both "valid" and "not a route", so callers that must tell them apart check
        // esRuta first.
        if (!esRuta(comando)) return null; // lo que no es una ruta propia no se valida aquí
        Verbo v = de(comando);
        if (v == null) {
            String resto = comando.trim().substring(ESQUEMA.length());
            // Only the text before the first colon is named, e.g. "infopanel:foo:bar" reports
            // 'foo'.
            String verbo = resto.contains(":") ? resto.substring(0, resto.indexOf(':')) : resto;
            return "el verbo '" + verbo + "' no existe (los que hay: " + listaDeVerbos() + ")";
        }
        // isBlank makes "menu:" followed only by spaces count as missing.
        if (v.argumento == Argumento.OBLIGATORIO && argumentoDe(comando).isBlank()) {
            return "'" + v.token + "' necesita algo detrás para " + v.humano;
        }
        if (v == URL) {
            String u = argumentoDe(comando).trim().toLowerCase(Locale.ROOT);
            if (!u.startsWith("http://") && !u.startsWith("https://")) {
                return "un enlace tiene que empezar por http:// o https://";
            }
        }
        return null;
    }

    public static String listaDeVerbos() {
        StringBuilder sb = new StringBuilder();
        for (Verbo v : values()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(v.token);
        }
        return sb.toString();
    }
}
