/*
 * Tests the tablet home built from the nav-server.json written in start: one category of eleven
 * entries. Ten tiles fill the first page, so "Once" falls onto a second page. Tiles 0 to 5 cover
 * each outcome of a click: a command run on the server, a confirm asked first, an unknown command,
 * the ask verb refused on home, an unknown verb, and a locked tile. The @AfterEach close leaves no
 * screen open, so each test opens the tablet fresh and does not depend on the others.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tablet's home: tiles from nav-server.json, what a click on each kind of tile does, pages. */
class TabletHomeTest {
    static HostRun h;
    static Tablet t;
    /**
     * Where the HUD drew "Dinero" at the player's own GUI scale. The first test compares this
     * position with the one read after the tablet closes.
     */
    static int[] hud;

    @BeforeAll
    static void start() throws Exception {
        h = new HostRun();
        t = new Tablet(h);
        StringBuilder fill = new StringBuilder();
        // Appends tiles F6 to F9 after the six tiles under test. Together with "Once" that makes
        // eleven entries, and the eleventh lies past the ten-tile first page.
        for (int i = 6; i <= 9; i++) fill.append(",{\"label\":\"F").append(i).append("\",\"command\":\"/nada\"}");
        Files.writeString(h.config("nav-server.json"), """
            {"bypass_admin":false,"categories":[{"label":"C","entries":[
             {"label":"Aviso","command":"/ipnotify text @s hola"},
             {"label":"Seguro","command":"/ipnotify text @s seguro","confirm":true},
             {"label":"Roto","command":"/nada"},
             {"label":"Preg","command":"infopanel:ask:T\\u001fh\\u001f\\u001fx/"},
             {"label":"Mal","command":"infopanel:nope"},
             {"label":"Candado","command":"/ipnotify text @s no","unlock":"vip.algo","locked_text":"Solo VIP"}
             %s,{"label":"Once","command":"/nada"}]}]}""".formatted(fill));
        // The reload makes the server read the file just written before Steve joins and receives
        // the tiles.
        h.run("console ipnotify reload", "join Steve 4", "tick 3");
        hud = Tablet.at(h.run("hud"), "Dinero"); // before any tablet forced GUI scale 2
    }

    @AfterEach
    void close() { t.close(); }

    @Test
    void aTileRunsItsCommandOnTheServerAndTheTabletCloses() {
        String home = t.open();
        assertTrue(home.contains("\"Aviso\"") && home.contains("\"Candado\""), home);
        String out = t.clickTile(0, 20);
        // The command targets @s, so exactly one player, Steve, gets the notice.
        assertTrue(out.contains("[chat Steve] [InfoPanel] aviso enviado a 1 jugador(es)."), out);
        assertTrue(out.contains("[host] no screen is open"), out);
        assertArrayEquals(hud, Tablet.at(h.run("hud"), "Dinero")); // GUI scale given back on close
    }

    @Test
    void aConfirmTileAsksFirstAndRunsOnlyOnYes() {
        t.open();
        String ask = t.clickTile(1, 2);
        assertTrue(ask.contains("¿Ejecutar \"Seguro\"?"), ask);
        // ESCAPE declines the question: nothing is sent and the home stays on screen.
        String no = h.run("press ESCAPE", "tick 20", "screen");
        assertFalse(no.contains("aviso enviado"), no);
        assertTrue(no.contains("\"Seguro\""), no); // still on home
        ask = t.clickTile(1, 2);
        String yes = t.clickText(ask, "Aceptar", 20);
        assertTrue(yes.contains("[chat Steve] [InfoPanel] aviso enviado a 1 jugador(es)."), yes);
    }

    @Test
    void refusedTilesSayWhyAndAnUnknownCommandGetsThePlainError() {
        t.open();
        // Tile 3 uses the ask verb, which home refuses with an actionbar note and no prompt.
        String ask = t.clickTile(3, 2);
        assertTrue(ask.contains("[actionbar Steve] §7Esto no se puede usar desde el inicio"), ask);
        String bad = t.clickTile(4, 2);
        assertTrue(bad.contains("[actionbar Steve] §cEsa baldosa está mal configurada§7: el verbo 'nope' no existe"), bad);
        String locked = t.clickTile(5, 2);
        assertTrue(locked.contains("[actionbar Steve] Solo VIP"), locked);
        assertFalse(locked.contains("aviso enviado"), locked);
        // Tile 2's "/nada" fails on the server, and the general failure message comes back in
        // chat. The 20 ticks give that answer time to arrive.
        String unknown = t.clickTile(2, 20);
        assertTrue(unknown.contains("[chat Steve] §cEso no se ha podido hacer. §7Avisa a un admin — no has perdido nada."), unknown);
    }

    @Test
    void moreThanTwoRowsGoToAPageReachedByWheelAndArrows() {
        String first = t.open();
        assertFalse(first.contains("\"Once\""), first);
        // One wheel step of -1 over the centre turns to the next page, which holds only "Once".
        String second = h.run("scroll 480 300 -1", "tick 15", "screen");
        assertTrue(second.contains("\"Once\"") && !second.contains("\"Aviso\""), second);
        String back = t.click(279, 270, 15); // left page arrow
        assertTrue(back.contains("\"Aviso\"") && !back.contains("\"Once\""), back);
        String closed = h.run("click 480 300 1", "tick 20", "screen"); // right click on home closes
        assertTrue(closed.contains("[host] no screen is open"), closed);
    }
}
