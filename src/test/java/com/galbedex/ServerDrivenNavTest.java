/*
 * Checks that another mod can drive a player's tablet from the server through InfoPanelApi:
 * openScreen opens the tablet on a given path, and confirmar puts a yes/no question over it. The
 * three tests share one HostRun and run in @Order. Each one builds on the state the one before
 * leaves. Steve joins in the first test, and every test closes what it opened with ESCAPE presses
 * and ticks so that the next one starts with no screen open.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galbedex.api.InfoPanelApi;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Another mod drives the player's tablet through the API: OpenNavPayload and ConfirmPayload. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerDrivenNavTest {
    /**
     * Static, so that the one host and the joined player stay in place across all three ordered
     * tests.
     */
    static final HostRun h = new HostRun();

    @Test @Order(1)
    void openScreenOpensTheTabletOnThatPath() {
        h.run("join Steve 4", "tick 5");
        InfoPanelApi.openScreen(h.host.aqui, "guide");
        String out = h.run("tick 30", "screen");
        assertTrue(out.contains("\"Guía del Servidor\""), out);
        assertTrue(out.contains("\"§eReglas\""), out);
        h.run("press ESCAPE", "press ESCAPE", "tick 30");
    }

    @Test @Order(2)
    void aConfirmOverTheOpenTabletShowsTheQuestionAndYesOpensTheRoute() {
        h.run("/nav", "tick 30");
        InfoPanelApi.confirmar(h.host.aqui, "¿Ver quién está?", "online");
        String out = h.run("tick 2", "screen");
        assertTrue(out.contains("\"¿Ver quién está?\""), out);
        // The route must not open before the answer, so the online screen's "En línea" title is
        // absent while the question shows.
        assertFalse(out.contains("En línea"), out);
        out = h.run("press ENTER", "tick 30", "screen");
        assertTrue(out.contains("\"En línea (1)\""), out);
        h.run("press ESCAPE", "press ESCAPE", "tick 30");
    }

    @Test @Order(3)
    void aConfirmWithoutTheTabletOpenIsDroppedAndNoAnswersNothing() {
        h.run("tick 30");
        InfoPanelApi.confirmar(h.host.aqui, "¿Ver quién está?", "online");
        String out = h.run("tick 5", "screen");
        // With no tablet open, the confirm has nothing to sit on, and the host still reports that
        // no screen is open.
        assertTrue(out.contains("[host] no screen is open"), out);

        h.run("/nav", "tick 30");
        InfoPanelApi.confirmar(h.host.aqui, "¿Ver quién está?", "online");
        // ESCAPE answers no: the question goes away and the online route is never opened, which
        // leaves the tablet on its home.
        out = h.run("tick 2", "press ESCAPE", "tick 30", "screen");
        assertFalse(out.contains("¿Ver quién está?"), out);
        assertFalse(out.contains("En línea"), out);
        assertTrue(out.contains("Bienvenido"), "still home\n" + out);
    }
}
