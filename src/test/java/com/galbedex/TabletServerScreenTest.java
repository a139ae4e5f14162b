package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galbedex.api.InfoPanelApi;
import com.galbedex.net.NavPayload.Screen;
import com.galbedex.net.NavPayload.ScreenRow;

/** Level 8: server screens opened from home tiles, going back, and the prompt / quantity / chip-menu overlays. */
class TabletServerScreenTest {
    static HostRun h;
    static Tablet t;

    @BeforeAll
    static void start() throws Exception {
        h = new HostRun();
        t = new Tablet(h);
        InfoPanelApi.registerScreen("eco", (p, arg) -> new Screen("eco", "Eco " + arg, List.of(
                new ScreenRow("spawn", "Buscar", "", "infopanel:ask:Busca algo\u001fescribe\u001f\u001feco/", 0, 0),
                new ScreenRow("spawn", "Dar", "", "/ippanel set @s cant %qty%", 2, 20),
                new ScreenRow("spawn", "Opciones", "", "infopanel:menu:Uno=/ippanel set @s op uno;Dos=/ippanel set @s op dos", 0, 0),
                new ScreenRow("spawn", "Sub", "", "infopanel:screen:eco/sub", 0, 0),
                new ScreenRow("spawn", "Borrar", "", "/ippanel set @s borra si", 1, 0))));
        InfoPanelApi.registerScreen("nadie", (p, arg) -> null);
        Files.writeString(h.config("nav-server.json"), """
            {"categories":[{"label":"C","entries":[
             {"label":"Online","command":"infopanel:screen:online"},
             {"label":"Eco","command":"infopanel:screen:eco"},
             {"label":"Nadie","command":"infopanel:screen:nadie"}]}]}""");
        h.run("console ipnotify reload", "join Steve 4", "tick 3");
    }

    @AfterEach
    void close() { t.close(); }

    /** Opens the tablet on the Eco screen. */
    private String eco() {
        t.open();
        String s = t.clickTile(1, 15);
        assertTrue(s.contains("\"Eco \" x1.25"), s);
        return s;
    }

    @Test
    void aScreenTileOpensTheServerScreenAndTheHeaderBackReturnsHome() {
        t.open();
        String online = t.clickTile(0, 15);
        assertTrue(online.contains("\"En línea (1)\"") && online.contains("\"Steve\""), online);
        String home = t.click(330, 146, 15); // header back zone
        assertTrue(home.contains("Bienvenido") && home.contains("\"Online\""), home);
        String missing = t.clickTile(2, 15);
        assertTrue(missing.contains("No disponible"), missing);
    }

    @Test
    void backGoesThroughTheScreenHistoryBeforeHome() {
        String sub = t.clickText(eco(), "Sub", 15);
        assertTrue(sub.contains("\"Eco sub\" x1.25"), sub);
        String back = h.run("click 480 300 1", "tick 15", "screen");
        assertTrue(back.contains("\"Eco \" x1.25"), back);
        String home = h.run("press ESCAPE", "tick 15", "screen");
        assertTrue(home.contains("Bienvenido"), home);
    }

    @Test
    void thePromptEntersTheScreenWithTheAnswerAndEscapeCancels() {
        String prompt = t.clickText(eco(), "Buscar", 2);
        assertTrue(prompt.contains("\"Busca algo\"") && prompt.contains("\"escribe\""), prompt);
        String cancel = h.run("type pika", "press ESCAPE", "tick 5", "screen");
        assertFalse(cancel.contains("pika"), cancel);
        assertTrue(cancel.contains("\"Eco \" x1.25"), cancel);
        t.clickText(cancel, "Buscar", 2);
        String answered = h.run("type pika", "press ENTER", "tick 15", "screen");
        assertTrue(answered.contains("\"Eco pika\" x1.25"), answered);
    }

    @Test
    void theQuantityOverlayRunsTheCommandWithThePickedAmount() {
        String qty = t.clickText(eco(), "Dar", 2);
        assertTrue(qty.contains("\"Cantidad\"") && qty.contains("\"×20\"") && !qty.contains("\"×32\""), qty);
        String out = t.clickText(qty, "×16", 20);
        assertTrue(out.contains("[chat Steve] [InfoPanel] %cant% = '16' en 1 jugador(es)."), out);
        assertTrue(out.contains("[host] no screen is open"), out);
    }

    @Test
    void theChipMenuRunsTheOptionPicked() {
        String menu = t.clickText(eco(), "Opciones", 2);
        assertTrue(menu.contains("\"Uno\"") && menu.contains("\"Dos\""), menu);
        String out = t.clickText(menu, "Dos", 20);
        assertTrue(out.contains("[chat Steve] [InfoPanel] %op% = 'dos' en 1 jugador(es)."), out);
    }

    @Test
    void aConfirmRowAndTheServersConfirmAskBeforeActing() {
        String ask = t.clickText(eco(), "Borrar", 2);
        assertTrue(ask.contains("\"¿Borrar?\"") && !ask.contains("%borra%"), ask);
        String yes = h.run("press ENTER", "tick 20");
        assertTrue(yes.contains("[chat Steve] [InfoPanel] %borra% = 'si' en 1 jugador(es)."), yes);
        t.close();
        eco();
        InfoPanelApi.confirmar(h.host.aqui, "¿Ir a sub?", "eco/sub");
        String server = h.run("tick 2", "screen");
        assertTrue(server.contains("\"¿Ir a sub?\""), server);
        String sub = h.run("press ENTER", "tick 15", "screen");
        assertTrue(sub.contains("\"Eco sub\" x1.25"), sub);
    }

    @Test
    void theServerCanOpenTheTabletOnAScreen() {
        InfoPanelApi.openScreen(h.host.aqui, "eco/directo");
        String s = h.run("tick 30", "screen");
        assertTrue(s.contains("\"Eco directo\" x1.25"), s);
    }
}
