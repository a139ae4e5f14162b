/*
 * Drives the client commands and key bindings through one HostRun shared by every test in the
 * class, with a level-4 player joined once in start(). Each test types lines and checks what the
 * host printed: chat lines, HUD draw lines and screen dumps. Because the host is shared, tests
 * restore what they change. The toggle test ends with the HUD on, the style test switches twice,
 * the server list is written empty at the end, edit-key bindings are undone, and screens are
 * closed with ESCAPE.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

/** The client commands and key bindings, typed by the player at the client (Steve). */
class ClientCommandsTest {
    /**
     * One host for the whole class, so HUD, prefs and config files carry over from test to test.
     */
    private static HostRun h;

    @BeforeAll
    static void start() {
        h = new HostRun();
        h.run("join Steve 4", "tick 3");
    }

    @Test
    void toggleHidesTheHudAndTheServerKeepsItForTheNextJoin() throws Exception {
        // The 65 ticks let the hidden state reach player-prefs.json, which the third assertion
        // reads.
        String off = h.run("/infopanel toggle", "tick 65", "hud");
        assertTrue(off.contains("[chat] [InfoPanel] panel desactivado"), off);
        assertFalse(off.contains("\"Dinero\""), off);
        assertTrue(Files.readString(h.config("player-prefs.json")).contains("\"hudEnabled\": false"));
        // Turned on again and left before the change is sent: the server's value comes back on join.
        String again = h.run("/infopanel toggle", "leave Steve", "join Steve 4", "tick 3", "hud");
        assertTrue(again.contains("[chat] [InfoPanel] panel activado"), again);
        // Chat reports activado, yet the HUD stays hidden, because the rejoin restored the saved
        // off value.
        assertFalse(again.contains("\"Dinero\""), again);
        // A further toggle, followed by one tick, really turns the HUD on and leaves it on for the
        // later tests.
        String on = h.run("/infopanel toggle", "tick 1", "hud");
        assertTrue(on.contains("[chat] [InfoPanel] panel activado"), on);
        assertTrue(on.contains("\"Dinero\""), on);
    }

    @Test
    void styleSwitchesBetweenOnePanelAndSeparateCards() {
        String panel = h.run("hud");
        String cards = h.run("/infopanel style", "tick 1", "hud");
        // Switching twice returns to the starting style, which the last assertion checks by
        // comparing spacing with the first capture.
        String back = h.run("/infopanel style", "tick 1", "hud");
        assertTrue(cards.contains("[chat] [InfoPanel] estilo: tarjetas separadas"), cards);
        assertTrue(back.contains("[chat] [InfoPanel] estilo: panel continuo"), back);
        // The identity line sits at another distance below the title in each style.
        assertNotEquals(titleToName(panel), titleToName(cards), cards);
        assertEquals(titleToName(panel), titleToName(back), back);
    }

    @Test
    void serverListDecidesWhereThePanelAndTheTabletShow() throws Exception {
        // The server list sits in the config dir itself, not in the infopanel subdirectory that
        // h.config resolves to.
        Path lista = h.dir.resolve("config").resolve("infopanel-servidores.json");
        Files.deleteIfExists(lista);
        // With no file, the command reports that there is no list and writes a new one.
        String none = h.run("/infopanel servidores");
        assertTrue(none.contains("Sin lista: el panel se enseña en cualquier servidor que lo mande."), none);
        assertTrue(Files.exists(lista));

        Files.writeString(lista, "{\"servidores\": [\"otro.net\"]}");
        // A list that does not name this server hides the HUD and stops /nav from opening the
        // tablet.
        String elsewhere = h.run("/infopanel servidores", "hud", "/nav", "tick 1", "screen");
        assertTrue(elsewhere.contains("El panel solo en: §fotro.net"), elsewhere);
        assertFalse(elsewhere.contains("\"Dinero\""), elsewhere);
        assertFalse(elsewhere.contains("minitablet"), elsewhere);
        assertTrue(elsewhere.contains("[host] no screen is open"), elsewhere);

        // Entries are compared trimmed and lowercased.
        Files.writeString(lista, "{\"servidores\": [\" LocalHost \"]}");
        // " LocalHost " still matches this server once it is trimmed and lowercased.
        String here = h.run("/infopanel servidores", "hud");
        assertTrue(here.contains("\"Dinero\""), here);
        // Written empty so that later tests do not keep the list.
        Files.writeString(lista, "{\"servidores\": []}");
        h.run("/infopanel servidores");
    }

    @Test
    void navCommandAndNavKeyOpenTheTabletAtTheNextTick() {
        // The first "screen" runs before any tick and finds nothing open, which shows that /nav
        // opens the tablet only on the next tick.
        String cmd = h.run("/nav", "screen", "tick 1", "screen", "hud");
        // ESCAPE plus 25 ticks closes the tablet before the key is tried.
        h.run("press ESCAPE", "tick 25");
        String key = h.run("screen", "key key.infopanel.nav", "tick 1", "screen");
        h.run("press ESCAPE", "tick 25");
        assertTrue(cmd.contains("[host] no screen is open"), cmd);
        assertTrue(cmd.contains("Bienvenido, §bSteve"), cmd);
        // The HUD panel and the hint stay hidden while the tablet is open.
        assertFalse(cmd.contains("\"Dinero\"") || cmd.contains("minitablet"), cmd);
        assertTrue(key.contains("[host] no screen is open"), key);
        assertTrue(key.contains("Bienvenido, §bSteve"), key);
    }

    @Test
    void editKeyIsUnboundSoMoveOpensTheEditorUntilTheKeyIsBound() {
        // The unbound key prints "no key", so the editor here can only have been opened by
        // /infopanel move.
        String out = h.run("key key.infopanel.edit", "/infopanel move", "tick 1", "screen", "press ESCAPE");
        // Bound in the controls, the key opens it too.
        KeyBindingHelper.get("key.infopanel.edit").setBoundKey('J');
        String bound = h.run("key key.infopanel.edit", "tick 1", "screen", "press ESCAPE");
        // Binding -1 unbinds the key again, so later tests still see the default state.
        KeyBindingHelper.get("key.infopanel.edit").setBoundKey(-1);
        assertTrue(out.contains("[host] no key key.infopanel.edit"), out);
        assertTrue(out.contains("[chat] [InfoPanel] abriendo editor de posición..."), out);
        assertTrue(out.contains("Arrastra el cuerpo para mover"), out);
        assertTrue(bound.contains("Arrastra el cuerpo para mover"), bound);
    }

    @Test
    void infopanelAloneIsAnIncompleteCommand() {
        String out = h.run("/infopanel");
        assertTrue(out.contains("incomplete command"), out);
    }

    /**
     * Vertical distance between the player-name line and the title line, taken from the second
     * coordinate that Tablet.at returns for each.
     */
    private static int titleToName(String hud) {
        return Tablet.at(hud, "Steve\"")[1] - Tablet.at(hud, "§lSERVIDOR\"")[1];
    }
}
