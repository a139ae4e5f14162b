/*
 * Tests server screens registered with InfoPanelApi.registerScreen. Each registration is a builder
 * that takes a player and an argument, and the screen opens from a home tile or from the server.
 * The "eco" screen puts its argument into the title and has one row for each overlay: an ask
 * prompt, a quantity, a chip menu, a link to a sub-screen and a confirm. Its tests start from
 * eco(), which opens the tablet and clicks tile 1. The grid tests register their own screens and
 * find cells by reading the printed spawn icon positions.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galbedex.api.InfoPanelApi;
import com.galbedex.net.NavPayload.Screen;
import com.galbedex.net.NavPayload.ScreenRow;

import net.minecraft.class_332;

/** Level 8: server screens opened from home tiles, going back, and the prompt / quantity / chip-menu overlays. */
class TabletServerScreenTest {
    static HostRun h;
    static Tablet t;

    @BeforeAll
    static void start() throws Exception {
        h = new HostRun();
        t = new Tablet(h);
        // The title is "Eco " plus the argument that follows the slash. A bare tile gives "Eco "
        // with a trailing space, eco/sub gives "Eco sub", and a prompt answer "pika" gives "Eco
        // pika". On the "Dar" row, 20 bounds the offered amounts: ×20 is shown but ×32 is not. The
        // "Borrar" row's 1 makes it ask "¿Borrar?" before acting.
        InfoPanelApi.registerScreen("eco", (p, arg) -> new Screen("eco", "Eco " + arg, List.of(
                new ScreenRow("spawn", "Buscar", "", "infopanel:ask:Busca algo\u001fescribe\u001f\u001feco/", 0, 0),
                new ScreenRow("spawn", "Dar", "", "/ippanel set @s cant %qty%", 2, 20),
                new ScreenRow("spawn", "Opciones", "", "infopanel:menu:Uno=/ippanel set @s op uno;Dos=/ippanel set @s op dos", 0, 0),
                new ScreenRow("spawn", "Sub", "", "infopanel:screen:eco/sub", 0, 0),
                new ScreenRow("spawn", "Borrar", "", "/ippanel set @s borra si", 1, 0))));
        // A builder that returns null leaves its tile showing "No disponible".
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
        // 330,146 falls inside the header's back zone on the 960×540 screen.
        String home = t.click(330, 146, 15); // header back zone
        assertTrue(home.contains("Bienvenido") && home.contains("\"Online\""), home);
        String missing = t.clickTile(2, 15);
        assertTrue(missing.contains("No disponible"), missing);
    }

    @Test
    void backGoesThroughTheScreenHistoryBeforeHome() {
        String sub = t.clickText(eco(), "Sub", 15);
        assertTrue(sub.contains("\"Eco sub\" x1.25"), sub);
        // A right click steps back through the screen history, from sub to eco. Only the ESCAPE
        // that follows returns home.
        String back = h.run("click 480 300 1", "tick 15", "screen");
        assertTrue(back.contains("\"Eco \" x1.25"), back);
        String home = h.run("press ESCAPE", "tick 15", "screen");
        assertTrue(home.contains("Bienvenido"), home);
    }

    @Test
    void thePromptEntersTheScreenWithTheAnswerAndEscapeCancels() {
        String prompt = t.clickText(eco(), "Buscar", 2);
        assertTrue(prompt.contains("\"Busca algo\"") && prompt.contains("\"escribe\""), prompt);
        // On ESCAPE the typed text is dropped, and eco stays open with its empty argument.
        String cancel = h.run("type pika", "press ESCAPE", "tick 5", "screen");
        assertFalse(cancel.contains("pika"), cancel);
        assertTrue(cancel.contains("\"Eco \" x1.25"), cancel);
        t.clickText(cancel, "Buscar", 2);
        // ENTER sends the answer. The prompt's command ends in "eco/", so the answer completes the
        // path to eco/pika.
        String answered = h.run("type pika", "press ENTER", "tick 15", "screen");
        assertTrue(answered.contains("\"Eco pika\" x1.25"), answered);
    }

    @Test
    void theQuantityOverlayRunsTheCommandWithThePickedAmount() {
        String qty = t.clickText(eco(), "Dar", 2);
        assertTrue(qty.contains("\"Cantidad\"") && qty.contains("\"×20\"") && !qty.contains("\"×32\""), qty);
        // Picking ×16 puts 16 in place of %qty% in the row's command, which runs on the server and
        // closes the tablet.
        String out = t.clickText(qty, "×16", 20);
        assertTrue(out.contains("[chat Steve] [InfoPanel] %cant% = '16' en 1 jugador(es)."), out);
        assertTrue(out.contains("[host] no screen is open"), out);
    }

    @Test
    void theChipMenuRunsTheOptionPicked() {
        String menu = t.clickText(eco(), "Opciones", 2);
        assertTrue(menu.contains("\"Uno\"") && menu.contains("\"Dos\""), menu);
        // The menu string holds label=command pairs split by ";". Picking "Dos" runs only its own
        // command.
        String out = t.clickText(menu, "Dos", 20);
        assertTrue(out.contains("[chat Steve] [InfoPanel] %op% = 'dos' en 1 jugador(es)."), out);
    }

    @Test
    void aConfirmRowAndTheServersConfirmAskBeforeActing() {
        String ask = t.clickText(eco(), "Borrar", 2);
        assertTrue(ask.contains("\"¿Borrar?\"") && !ask.contains("%borra%"), ask);
        // No screen print is needed here, because the chat line is already in the run's output.
        String yes = h.run("press ENTER", "tick 20");
        assertTrue(yes.contains("[chat Steve] [InfoPanel] %borra% = 'si' en 1 jugador(es)."), yes);
        t.close();
        eco();
        // A confirm sent by the server takes a route too: accepting it opens eco/sub over the eco
        // screen.
        InfoPanelApi.confirmar(h.host.aqui, "¿Ir a sub?", "eco/sub");
        String server = h.run("tick 2", "screen");
        assertTrue(server.contains("\"¿Ir a sub?\""), server);
        String sub = h.run("press ENTER", "tick 15", "screen");
        assertTrue(sub.contains("\"Eco sub\" x1.25"), sub);
    }

    /** n grid cells with the spawn icon; the first one's command is given. */
    private static List<ScreenRow> celdas(int n, String primera) {
        List<ScreenRow> l = new ArrayList<>();
        // Each cell carries the value 0x08, the same as the header rows below but without their
        // 0x20. Only the first cell gets a command, so clicking it can open another screen.
        for (int i = 0; i < n; i++) l.add(new ScreenRow("spawn", "C" + i, "", i == 0 ? primera : "", 0x08, 0));
        return l;
    }

    /** Centre x,y of each cell icon drawn, in order. */
    private static List<int[]> iconos(String screen) {
        List<int[]> l = new ArrayList<>();
        // Each match gives an icon's top-left corner and its width, and half the width is added to
        // both axes. An icon at 100,40 drawn 32 wide is centred at 116,56.
        Matcher m = Pattern.compile("icono_spawn (\\d+),(\\d+) (\\d+)x").matcher(screen);
        while (m.find()) l.add(new int[]{Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2,
                Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(3)) / 2});
        return l;
    }

    @Test
    void aGridWithoutColumnsReachedFromOneWithAHeaderRowKeepsItsRows() {
        List<ScreenRow> cab = new ArrayList<>();
        // Three header rows followed by three cells. The last Screen argument is 3 for cab and 0
        // for libre.
        for (int i = 0; i < 3; i++) cab.add(new ScreenRow("", "H" + i, "", "", 0x08 | 0x20, 0));
        cab.addAll(celdas(3, "infopanel:screen:libre"));
        InfoPanelApi.registerScreen("cab", (p, arg) -> new Screen("cab", "Cab", "", "", List.of(), cab, 3));
        InfoPanelApi.registerScreen("libre", (p, arg) -> new Screen("libre", "Libre", "", "", List.of(), celdas(12, ""), 0));
        InfoPanelApi.openScreen(h.host.aqui, "libre");
        // Opening libre directly records its layout first. Opened later from cab's first cell, it
        // must place its icons the same way, so nothing of cab's layout carries over.
        String sola = h.run("tick 30", "screen");
        t.close();
        InfoPanelApi.openScreen(h.host.aqui, "cab");
        int[] k0 = iconos(h.run("tick 30", "screen")).get(0);
        String desde = t.click(k0[0], k0[1], 15);
        assertTrue(desde.contains("\"Libre\" x1.25"), desde);
        assertArrayEquals(iconos(sola).toArray(), iconos(desde).toArray());
    }

    @Test
    void aPathJoinsTheLastCardOfARowToAShorterRowBelow() {
        // Five cells with 3 as the last argument give a row of three above a row of two, as the
        // comment below describes.
        InfoPanelApi.registerScreen("senda", (p, arg) -> new Screen("senda", "Senda", "", "", List.of(), celdas(5, ""), 3).conRejilla(2, 100));
        InfoPanelApi.openScreen(h.host.aqui, "senda");
        String s = h.run("tick 30", "screen");
        List<int[]> c = iconos(s);
        // Three columns and a row of two: the path goes down from card 2, then left to card 4.
        int x = (c.get(2)[0] + c.get(4)[0]) / 2, y = c.get(4)[1];
        List<class_332.Op> ops = h.host.pantalla().ops;
        // Passes if any fully opaque fill (alpha byte 0xFF) covers the probe point on the lower
        // row, midway between card 2 and card 4. With those cards centred at x 500 and 420, the
        // probe is at x 460.
        assertTrue(ops.stream().anyMatch(o -> o.kind.equals("fill") && (o.color >>> 24) == 0xFF
                && o.x <= x && x < o.x + o.w && o.y <= y && y < o.y + o.h), s);
    }

    @Test
    void theServerCanOpenTheTabletOnAScreen() {
        // The server opens the tablet straight onto eco with the argument "directo", which becomes
        // the title.
        InfoPanelApi.openScreen(h.host.aqui, "eco/directo");
        String s = h.run("tick 30", "screen");
        assertTrue(s.contains("\"Eco directo\" x1.25"), s);
    }
}
