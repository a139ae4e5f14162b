package com.galbedex.config;

import com.galbedex.InfoPanelServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Repaso de server.json en busca de cosas que se entienden mal.
 *
 * <p>Son avisos, no errores: el panel se pinta igual, pero puede que no
 * enseñe lo que se espera.</p>
 */
public final class ValidaServerConfig {

    /**
     * Lookups lower-case the colour first, so every entry here must stay lower-case. English and
     * Spanish names are both accepted.
     */
    private ValidaServerConfig() {}

    /** Colores que el panel sabe pintar. */
    private static final Set<String> COLORES = Set.of(
            "gold", "oro", "warn", "aviso", "muted", "gris", "accent", "acento",
            "green", "verde", "orange", "naranja", "label", "value");

    /** Placeholders que el panel resuelve por su cuenta. */
    private static final Set<String> PLACEHOLDERS = Set.of(
            "player", "online", "max", "money", "esencias", "gems", "coins");

    /**
     * Repasa y devuelve la cantidad de avisos. Cada uno dice el campo y por
     * qué no se verá como se espera.
     *
     * @param intervaloEscrito el {@code updateIntervalTicks} tal y como vino en
     *                         el fichero, antes de ajustarlo, para poder decir
     *                         "me has puesto 1 y lo he subido a 5".
     */
    public static int repasa(ServerConfig c, int intervaloEscrito) {
        List<String> avisos = new ArrayList<>();

        // A written 0 raises no warning, but any other value below 5 does, negatives included. The
        // message reports c.updateIntervalTicks, so the caller must adjust it before calling.
        if (intervaloEscrito != 0 && intervaloEscrito < 5) {
            avisos.add("'updateIntervalTicks' estaba en " + intervaloEscrito
                    + " y se ha subido a " + c.updateIntervalTicks
                    + ". Por debajo de 5 el panel de cada jugador se recalcularía"
                    + " y enviaría casi en cada tick.");
        }
        // At 20 ticks per second, 600 ticks is the 30 s the message quotes.
        if (c.updateIntervalTicks > 600) {
            avisos.add("'updateIntervalTicks' es " + c.updateIntervalTicks
                    + " (más de 30 s): el dinero del panel se quedará medio minuto"
                    + " sin reflejar lo que acabas de cobrar.");
        }

        if (c.panelRows == null || c.panelRows.isEmpty()) {
            avisos.add("no hay ni una fila en 'panelRows': el panel saldrá con la"
                    + " cabecera y nada más.");
        } else {
            // Rows are numbered from 1 in messages, so i is incremented before use.
            int i = 0;
            for (ServerConfig.Row r : c.panelRows) {
                i++;
                // The label is added only when present. A null row is reported as plain "la fila
                // N".
                String donde = "la fila " + i
                        + (r != null && r.label != null && !r.label.isBlank()
                                ? " ('" + r.label + "')" : "");
                if (r == null) {
                    avisos.add(donde + " está vacía.");
                    continue;
                }

                // A blank colour gives no warning. The allowed list is sorted because Set.of has
                // no fixed iteration order, and sorting keeps the message the same on every run.
                if (r.color != null && !r.color.isBlank()
                        && !COLORES.contains(r.color.toLowerCase())) {
                    avisos.add(donde + " usa el color '" + r.color
                            + "', que el panel no conoce: saldrá con el color de"
                            + " valor. Los que valen: "
                            + String.join(", ", COLORES.stream().sorted().toList()) + ".");
                }

                if (r.label == null || r.label.isBlank()) {
                    avisos.add(donde + " no tiene etiqueta: saldrá el valor solo.");
                }

                // An empty value has no placeholders to check, so the scan is skipped.
                if (r.value == null || r.value.isBlank()) {
                    avisos.add(donde + " no tiene 'value': saldrá vacía.");
                    continue;
                }
                repasaPlaceholders(r.value, donde, c, avisos);
            }
        }

        // Las tres monedas de serie: sin moneda, su placeholder da 0.
        if (c.moneyCurrency == null || c.moneyCurrency.isBlank()) {
            avisos.add("'moneyCurrency' está en blanco: %money% dará 0 para todo el mundo.");
        }
        if (c.esenciasCurrency == null || c.esenciasCurrency.isBlank()) {
            avisos.add("'esenciasCurrency' está en blanco: %esencias% dará 0 para todo el mundo.");
        }
        if (c.coinsCurrency == null || c.coinsCurrency.isBlank()) {
            avisos.add("'coinsCurrency' está en blanco: %coins% dará 0 para todo el mundo.");
        }

        // 'tex:' sin nada detrás no pinta ningún logo.
        if (c.logo != null && c.logo.startsWith("tex:")
                && c.logo.length() <= 4) {
            avisos.add("'logo' es 'tex:' sin nada detrás: no se pintará ningún logo.");
        }

        // Each warning gets its own log line. The summary line appears only when there was at
        // least one warning.
        for (String a : avisos) {
            InfoPanelServer.LOGGER.warn("[InfoPanel] server.json: {}", a);
        }
        if (!avisos.isEmpty()) {
            InfoPanelServer.LOGGER.warn(
                    "[InfoPanel] {} aviso(s) en server.json. El panel se pinta"
                            + " igual, pero eso NO quiere decir que enseñe lo que esperas.",
                    avisos.size());
        }
        return avisos.size();
    }

    /**
     * Mira los {@code %placeholder%} del texto. Los conocidos y los
     * {@code %saldo:x%} se dan por buenos; de los que se parecen a uno conocido,
     * un aviso.
     */
    private static void repasaPlaceholders(
            String value, String donde, ServerConfig c, List<String> avisos) {
        // Names may hold letters, digits, underscore and colon. Anything else, such as a space,
        // means the text is not seen as a placeholder at all.
        Matcher m = Pattern
                .compile("%([A-Za-z0-9_:]+)%").matcher(value);
        while (m.find()) {
            String k = m.group(1).toLowerCase();
            if (PLACEHOLDERS.contains(k)) {
                continue;
            }
            // Un %saldo:% sin nombre de moneda sí es un aviso.
            if (k.startsWith("saldo:")) {
                // "saldo:" is 6 characters, so length <= 6 means nothing follows the colon. Any
                // non-empty currency name is accepted without checking it.
                if (k.length() <= 6) {
                    avisos.add(donde + " usa '%saldo:%' sin nombre de moneda detrás.");
                }
                continue;
            }
            // Si comparte prefijo con uno conocido, probablemente es una errata.
            for (String bueno : PLACEHOLDERS) {
                // Prefixes match either way, so "mone" and "moneys" both suggest "money". Only the
                // first match is reported, so "m" may suggest "max" or "money" depending on set
                // order. A name sharing no prefix gets no warning.
                if (!k.equals(bueno) && (bueno.startsWith(k) || k.startsWith(bueno))) {
                    avisos.add(donde + " usa '%" + m.group(1) + "%'."
                            + " ¿Querías '%" + bueno + "%'? Tal cual está, saldrá"
                            + " '—' salvo que se lo pongas con /ippanel set.");
                    break;
                }
            }
        }
    }
}
