package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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
        Files.writeString(server, Files.readString(server)
                .replace("\"title\": \"SERVIDOR\"", "\"title\": \"MI RED\"")
                .replace("\"value\": \"Sin clan\"", "\"value\": \"%clan%\"")
                .replace("\"value\": \"Sin trabajo\"", "\"value\": \"%player%\""));
        String out = h.run("console ipnotify reload", "console ippanel set Steve clan &aLos Rojos", "tick 2", "hud");
        assertTrue(out.contains("#0BBEFB \"§lMI RED\""), out);
        assertTrue(out.contains("\"MONEDAS\""), out);
        assertTrue(out.contains("#C4C4CB \"Dinero\""), out);
        assertTrue(out.contains("#C4C4CB \"Clan\""), out);
        assertTrue(out.contains("#EB5757 \"§aLos Rojos\""), out);
        assertTrue(out.contains("#EB5757 \"Steve\""), out);
        String cleared = h.run("console ippanel clear Steve clan", "tick 2", "hud");
        assertFalse(cleared.contains("Los Rojos"), cleared);
    }

    @Test
    void aNewNoticeRaisesTheToastAndAnUrgentOneItsOwn() {
        String one = h.run("console ipnotify clear Steve", "tick 2", "console ipnotify text Steve hola", "tick 2", "hud");
        assertTrue(one.contains("[sound] minecraft:field_14793 pitch=1.3"), one);
        assertTrue(one.contains("texture infopanel:textures/nav/bell.png"), one);
        assertTrue(one.contains("\"Tienes una notificación\""), one);
        String urgent = h.run("console ipnotify file Steve mantenimiento", "tick 2", "hud");
        assertTrue(urgent.contains("[sound] minecraft:field_14793 pitch=0.9"), urgent);
        assertTrue(urgent.contains("\"¡Aviso urgente!\""), urgent);
    }

    @Test
    void tabletHintShowsTheNavKeyOrNavWhenUnbound() {
        String hint = h.run("hud");
        assertTrue(hint.contains("texture infopanel:textures/nav/minitablet.png"), hint);
        assertTrue(hint.contains("#EDEFF2 \"I\""), hint);
        KeyBindingHelper.get("key.infopanel.nav").setBoundKey(-1);
        String unbound = h.run("hud");
        KeyBindingHelper.get("key.infopanel.nav").setBoundKey('I');
        assertTrue(unbound.contains("#EDEFF2 \"/nav\""), unbound);
    }
}
