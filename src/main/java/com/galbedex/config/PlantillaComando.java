package com.galbedex.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compara UN comando real con UNA plantilla: literal token a token, con
 * los huecos tipados (%player%, %qty%, %money%...) validados en lugar de
 * pasarlos como "cualquier token".
 *
 * Pura: sin dependencias de Minecraft.
 *
 * Reglas de huecos:
 *  - %player%  → el nombre o el UUID indicados por quien llama.
 *  - %qty%     → entero en [1, qtyMax]; qtyMax&le;0 prohíbe el hueco.
 *  - resto     → numérico (dígitos, con . o , decimal).
 * Un token VACÍO no casa nunca.
 */
public final class PlantillaComando {
    private PlantillaComando() {}

    private static final Pattern PLACEHOLDER =
            Pattern.compile("%(qty|player|online|max|money|esencias|gems|coins)%");

    /** Patrón compilado de una plantilla + el nombre del hueco en cada grupo. */
    record Patron(Pattern regex, List<String> huecos) {}

    /**
     * @return true si {@code comando} es identificable con {@code plantilla}:
     *         igual literal token a token, y cada hueco con su valor
     *         dentro del tipo correspondiente.
     * @param qtyMax tope para %qty%: &le;0 = el hueco NO está permitido.
     */
    public static boolean casa(String comando, String plantilla,
                               String nombre, String uuid, int qtyMax) {
        if (comando == null || plantilla == null) return false;
        // Literal equality is accepted before any slot check, so an exact copy of the template
        // passes even when qtyMax is 0 or less.
        if (comando.equals(plantilla)) return true; // igual literal
        Patron pat = PATRONES.computeIfAbsent(plantilla, PlantillaComando::compilar);
        // A template without placeholders can only match literally, and that case was handled
        // above.
        if (pat.huecos.isEmpty()) return false; // sin huecos y no era igual
        Matcher m = pat.regex.matcher(comando);
        if (!m.matches()) return false;
        for (int i = 0; i < pat.huecos.size(); i++) {
            // Group i+1 holds the token for the i-th placeholder, in template order. Example: "eco
            // give %player% %money%" with "eco give Steve 2,50" passes only when nombre or uuid is
            // "Steve".
            if (!valorValido(pat.huecos.get(i), m.group(i + 1), nombre, uuid, qtyMax)) return false;
        }
        return true;
    }

    /** Valida el token que casó un hueco contra sus reglas de tipo. */
    static boolean valorValido(String hueco, String valor,
                               String nombre, String uuid, int qtyMax) {
        // The slot pattern allows an empty token, so empty values are rejected here.
        if (valor == null || valor.isEmpty()) return false;
        switch (hueco) {
            case "player":
                // Exact, case-sensitive comparison; a null nombre or uuid never matches.
                return valor.equals(nombre) || valor.equals(uuid);
            case "qty":
                if (qtyMax <= 0) return false;
                try {
                    // Values too large for int fail to parse and are rejected. Example: with
                    // qtyMax 64, "1" to "64" pass, and "0" and "65" fail.
                    int n = Integer.parseInt(valor);
                    return n >= 1 && n <= qtyMax;
                } catch (NumberFormatException e) {
                    return false;
                }
            default: // cantidades y demás numéricos: solo dígitos/puntuación
                for (int i = 0; i < valor.length(); i++) {
                    char c = valor.charAt(i);
                    // Signs are rejected, so "-5" fails; "1.5" and "1,000" pass.
                    if (c < '0' || c > '9') {
                        if (c != '.' && c != ',') return false;
                    }
                }
                return true;
        }
    }

    /**
     * Compila la plantilla en un regex: cada hueco se vuelve "([^\s]*)"
     * y el resto se escapa literal.
     */
    static Patron compilar(String plantilla) {
        StringBuilder sb = new StringBuilder();
        List<String> huecos = new ArrayList<>();
        Matcher m = PLACEHOLDER.matcher(plantilla);
        int fin = 0;
        while (m.find()) {
            sb.append(Pattern.quote(plantilla.substring(fin, m.start())));
            sb.append("([^\\s]*)");
            huecos.add(m.group(1));
            fin = m.end();
        }
        sb.append(Pattern.quote(plantilla.substring(fin)));
        return new Patron(Pattern.compile(sb.toString()), List.copyOf(huecos));
    }

    private static final Map<String, Patron> PATRONES = new ConcurrentHashMap<>();
}
