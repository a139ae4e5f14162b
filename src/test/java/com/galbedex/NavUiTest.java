package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.galbedex.api.NavUi;
import com.galbedex.net.NavPayload;

/** NavUi.validate: what would break the encoding or be refused by the server, and nothing for a good screen. */
class NavUiTest {

    private static NavPayload.ScreenRow row(String command) {
        return new NavPayload.ScreenRow("i", "t", "", command, 0, 0);
    }

    @Test
    void validateCatchesWhatCannotTravelAndPassesAGoodScreen() {
        assertEquals(List.of("la pantalla es null"), NavUi.validate(null));

        String problemas = String.join("\n", NavUi.validate(new NavPayload.Screen(null, "t", "", "", null, null)));
        assertTrue(problemas.contains("no tiene id") && problemas.contains("info es null") && problemas.contains("rows es null"), problemas);

        problemas = String.join("\n", NavUi.validate(new NavPayload.Screen("x".repeat(129), "t", "", "", Arrays.asList("ok", null),
                Arrays.asList(
                        new NavPayload.ScreenRow(null, null, null, null, 0, 0),
                        new NavPayload.ScreenRow("i", "a".repeat(32768), "", "", 0, 0),
                        row("infopanel:url:ftp://x"),
                        row(NavUi.screen("pets", "y".repeat(130))),
                        row("/say " + "z".repeat(300)),
                        null,
                        new NavPayload.ScreenRow("i", "t", "\u0003infopanel:nada", "", 0, 0)))));
        for (String esperado : List.of("el id tiene 129 caracteres", "info[1] es null",
                "fila 0: icon es null", "fila 0: text es null", "fila 0: subtitle es null", "fila 0: command es null",
                "fila 1: text tiene 32768 caracteres", "fila 2: un enlace tiene que empezar por http:// o https://",
                "fila 3: la ruta", "tiene 135 caracteres", "fila 4: el comando tiene 305 caracteres", "fila 5 es null",
                "fila 6 (quitar): el verbo 'nada' no existe")) {
            assertTrue(problemas.contains(esperado), esperado + " missing in:\n" + problemas);
        }

        NavPayload.Screen buena = NavUi.ancho(NavUi.volatil(NavUi.heroScreen("pets", NavUi.title("Mascotas\n"), "sub",
                "item:minecraft:bone", List.of("info"), List.of(
                        NavUi.tab("Equipo", NavUi.screen("pets", "equipo"), true, "perfil"),
                        NavUi.row("perfil", "Buscar", "", NavUi.ask("pets", "Nombre\u001fpista\u001f\u001fbuscar/")),
                        NavUi.row("web", "Web", "", NavUi.url(" https://example.com ")),
                        NavUi.row("spawn", "Spawn", "\u0003/pets quitar 1", "/spawn"),
                        NavUi.parrafo("Texto largo"), NavUi.empty("Nada")))));
        assertEquals(List.of(), NavUi.validate(buena));
        assertEquals(List.of(), NavUi.validate(NavUi.unavailableScreen("pets/x", "No disponible", "Ahora no")));
    }
}
