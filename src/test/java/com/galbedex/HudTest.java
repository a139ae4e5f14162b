/*
 * Checks what the HUD and the tablet draw from what the server sends, on one host shared by the
 * class with a level-4 player joined in start(). Draw lines carry a colour and quoted text, or a
 * texture with a position, and the tests match them as strings. Server template edits are applied
 * with ipnotify reload, and values are set and cleared through console commands.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

/** What the HUD draws from what the server sends. */
class HudTest {
    private static HostRun h;

    @BeforeAll
    static void start() {
        h = new HostRun();
        h.run("join Steve 4", "tick 3");
    }

    @Test
    void panelDrawsTheServerTemplateWithItsPlaceholdersAndPanelValues() throws Exception {
        Path server = h.config("server.json");
        // Renames the title and turns two rows into placeholders, one for a panel value and one
        // for the player's name.
        Files.writeString(server, Files.readString(server)
                .replace("\"title\": \"SERVIDOR\"", "\"title\": \"MI RED\"")
                .replace("\"value\": \"Sin clan\"", "\"value\": \"%clan%\"")
                .replace("\"value\": \"Sin trabajo\"", "\"value\": \"%player%\""));
        // The &a in the value comes back drawn as §a, and %player% is drawn as the joined player's
        // name.
        String out = h.run("console ipnotify reload", "console ippanel set Steve clan &aLos Rojos", "tick 2", "hud");
        assertTrue(out.contains("#0BBEFB \"§lMI RED\""), out);
        assertTrue(out.contains("\"MONEDAS\""), out);
        assertTrue(out.contains("#C4C4CB \"Dinero\""), out);
        assertTrue(out.contains("#C4C4CB \"Clan\""), out);
        assertTrue(out.contains("#EB5757 \"§aLos Rojos\""), out);
        assertTrue(out.contains("#EB5757 \"Steve\""), out);
        // Clearing the panel value removes its text from the next HUD draw.
        String cleared = h.run("console ippanel clear Steve clan", "tick 2", "hud");
        assertFalse(cleared.contains("Los Rojos"), cleared);
    }

    @Test
    void aNewNoticeRaisesTheToastAndAnUrgentOneItsOwn() {
        // Clearing first makes this the only new notice; a normal notice plays pitch 1.3, while
        // the urgent "file" one plays 0.9 and shows its own text.
        String one = h.run("console ipnotify clear Steve", "tick 2", "console ipnotify text Steve hola", "tick 2", "hud");
        assertTrue(one.contains("[sound] minecraft:field_14793 pitch=1.3"), one);
        assertTrue(one.contains("texture infopanel:textures/nav/bell.png"), one);
        assertTrue(one.contains("\"Tienes una notificación\""), one);
        String urgent = h.run("console ipnotify file Steve mantenimiento", "tick 2", "hud");
        assertTrue(urgent.contains("[sound] minecraft:field_14793 pitch=0.9"), urgent);
        assertTrue(urgent.contains("\"¡Aviso urgente!\""), urgent);
    }

    @Test
    void noticesReadInTheTabletRaiseNoToastOnTheNextJoin() {
        String home = h.run("/nav", "tick 40", "screen");
        // Captures the bell icon's top-left corner; clicking 8 pixels in lands in the middle of
        // its 16x16 box.
        Matcher bell = Pattern.compile("texture infopanel:dyn/icono_bell (\\d+),(\\d+) 16x16").matcher(home);
        assertTrue(bell.find(), home);
        // The bell opens the notice centre, which marks every notice read.
        String centre = h.run("click " + (Integer.parseInt(bell.group(1)) + 8) + " " + (Integer.parseInt(bell.group(2)) + 8),
                "tick 2", "screen");
        assertTrue(centre.contains("\"Avisos\""), centre);
        // Closing, waiting and rejoining shows the HUD again without a toast, because opening the
        // centre marked every notice read.
        String again = h.run("press ESCAPE", "press ESCAPE", "tick 65", "leave Steve", "join Steve 4", "tick 3", "hud");
        assertTrue(again.contains("\"Dinero\""), again);
        assertFalse(again.contains("notificaci") || again.contains("Aviso urgente"), again);
    }

    @Test
    void tabletHintShowsTheNavKeyOrNavWhenUnbound() {
        String hint = h.run("hud");
        assertTrue(hint.contains("texture infopanel:textures/nav/minitablet.png"), hint);
        assertTrue(hint.contains("#EDEFF2 \"I\""), hint);
        // Binding -1 unbinds the key, so the hint shows "/nav"; binding 'I' again restores it for
        // the other tests.
        KeyBindingHelper.get("key.infopanel.nav").setBoundKey(-1);
        String unbound = h.run("hud");
        KeyBindingHelper.get("key.infopanel.nav").setBoundKey('I');
        assertTrue(unbound.contains("#EDEFF2 \"/nav\""), unbound);
    }
}
