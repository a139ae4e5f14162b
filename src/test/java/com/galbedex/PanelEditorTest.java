/*
 * Tests the editor for the HUD panel with one HostRun where Steve joins at level 4 before all
 * tests. Panel position is read from the printed hud through Tablet.at on the Dinero label, and
 * every drag is given in screen coordinates computed from it.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.galbedex.Tablet.at;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The position editor opened by /infopanel move: drag, resize, ESC saves on the server. */
class PanelEditorTest {
    private static HostRun h;

    @BeforeAll
    static void start() {
        h = new HostRun();
        h.run("join Steve 4", "tick 3");
    }

    @Test
    void dragMovesThePanelAndTheServerGivesItBackOnTheNextJoin() throws Exception {
        int[] from = at(h.run("hud"), "Dinero\"");
        String editor = h.run("/infopanel move", "tick 1", "screen");
        // Moves the panel 300 left and 40 up; the 65 ticks after ESCAPE give the save time to
        // reach the server and be written.
        String moved = h.run("drag " + from[0] + " " + from[1] + " " + (from[0] - 300) + " " + (from[1] - 40),
                "screen", "press ESCAPE", "tick 65");
        assertTrue(editor.contains("Arrastra el cuerpo para mover"), editor);
        int[] to = at(moved, "Dinero\"");
        assertArrayEquals(new int[]{from[0] - 300, from[1] - 40}, to, moved);
        Path prefs = h.config("player-prefs.json");
        // The saved prefs file must hold an fx key.
        assertTrue(Files.exists(prefs) && Files.readString(prefs).contains("\"fx\""), "prefs not saved");
        // Rejoining must restore the same position from the server.
        String back = h.run("leave Steve", "join Steve 4", "tick 3", "hud");
        assertArrayEquals(to, at(back, "Dinero\""), back);
    }

    @Test
    void draggingACornerShrinksThePanelToAShorterDetail() {
        String hud = h.run("hud");
        // Monedas shows at full size, so its absence below proves the smaller detail.
        assertTrue(hud.contains("\"Monedas\""), hud);
        // Continuous style: the title line and the row labels are 10 px inside the panel.
        int px = at(hud, "Dinero\"")[0] - 10;
        // px and py are the panel's top-left corner, 10 pixels up and left of the label and title
        // text.
        int py = at(hud, "§lSERVIDOR\"")[1] - 10;
        h.run("/infopanel move", "tick 1");
        // The top-left handle, dragged down to the bottom: the smallest detail (two rows, no date).
        h.run("drag " + (px + 2) + " " + (py + 2) + " " + (px + 2) + " " + (py + 150), "press ESCAPE", "tick 1");
        String small = h.run("hud");
        assertTrue(small.contains("\"Dinero\"") && small.contains("\"Esencias\""), small);
        assertFalse(small.contains("\"Monedas\""), small);
        // No dd/mm/yyyy date may be drawn at that detail.
        assertFalse(small.matches("(?s).*\\d\\d/\\d\\d/\\d{4}.*"), small);
    }
}
