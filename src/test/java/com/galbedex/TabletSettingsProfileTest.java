/*
 * Tests the settings and profile screens reached from the two tiles in NAV, with server.json
 * providing the panel rows Dinero 1.234 and Esencias 56. The first test turns the HUD and sounds
 * off, then waits for the server to write player-prefs.json. The profile test checks that each
 * value is drawn on its label's row. The wallpaper test swaps in a server policy and restores the
 * plain NAV in finally, so the other tests still see the default.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Level 2 (settings switches → prefs) and level 5 (profile, values from the server's template). */
class TabletSettingsProfileTest {
    static HostRun h;
    static Tablet t;

    /**
     * The %s slot takes an optional leading JSON member. It is empty by default, and a policy
     * object placed there must end with a comma.
     */
    static final String NAV = """
            {%s"categories":[{"label":"C","entries":[
             {"label":"Config","command":"infopanel:settings"},{"label":"Cuenta","command":"infopanel:profile"}]}]}""";

    @BeforeAll
    static void start() throws Exception {
        h = new HostRun();
        t = new Tablet(h);
        Files.writeString(h.config("nav-server.json"), NAV.formatted(""));
        Files.writeString(h.config("server.json"), """
            {"panelRows":[{"icon":"money","label":"Dinero","value":"1.234"},{"icon":"essence","label":"Esencias","value":"56"}]}""");
        h.run("console ipnotify reload", "join Steve 4", "tick 3");
    }

    @AfterEach
    void close() { t.close(); }

    @Test
    void settingsSwitchesChangeThePrefsAndTheServerKeepsThem() throws Exception {
        assertTrue(h.run("hud").contains("\"Dinero\""));
        t.open();
        String set = t.clickTile(0, 15);
        assertTrue(set.contains("\"Ajustes\" x1.25") && set.contains("\"Holograma\""), set);
        String wall = t.clickText(set, "Fondo de pantalla", 3);
        // The wallpaper choices show both a name and the texture drawn for it.
        assertTrue(wall.contains("\"Galaxia\"") && wall.contains("fondo_1_galaxia"), wall);
        t.clickText(wall, "Panel en pantalla", 3);
        t.clickText(wall, "Sonidos", 3);
        String back = h.run("click 480 300 1", "tick 15", "screen");
        // Once Sonidos is off, no "[sound]" line is printed, even for the back click.
        assertTrue(back.contains("Bienvenido") && !back.contains("[sound]"), back);
        String closed = h.run("press ESCAPE", "tick 20", "screen", "hud");
        // With the HUD switch off, the closed tablet leaves no "Dinero" in the HUD print.
        assertTrue(closed.contains("[host] no screen is open") && !closed.contains("\"Dinero\""), closed);
        h.run("tick 60"); // the server flushes player prefs every 60 ticks
        String prefs = Files.readString(h.config("player-prefs.json"));
        // The two switches are stored for the player as hudEnabled and navSounds, both false.
        assertTrue(prefs.contains("\"hudEnabled\": false") && prefs.contains("\"navSounds\": false"), prefs);
    }

    @Test
    void theMoveRowClosesTheTabletAndOpensThePanelEditor() {
        t.open();
        String set = t.clickTile(0, 15);
        // "Mover el panel" closes the tablet and opens the panel editor, which shows its hint to
        // save with ESC.
        String editor = t.clickText(set, "Mover el panel", 20);
        assertTrue(editor.contains("ESC para guardar"), editor);
    }

    @Test
    void theProfileTileAndTheAvatarOpenTheProfileWithTheTemplateValues() {
        t.open();
        String tile = t.clickTile(1, 15);
        assertTrue(tile.contains("\"Perfil\" x1.25"), tile);
        String home = h.run("press ESCAPE", "tick 15", "screen");
        assertTrue(home.contains("Bienvenido"), home);
        // 352,189 is where the avatar sits on home, a second way into the profile.
        String avatar = t.click(352, 189, 15);
        assertTrue(avatar.contains("\"Perfil\" x1.25") && avatar.contains("\"§7Dinero\""), avatar);
        int[] money = Tablet.at(avatar, "1.234"), gems = Tablet.at(avatar, "56");
        // Equal y coordinates show that each template value is drawn on the same row as its label.
        assertTrue(money[1] == Tablet.at(avatar, "§7Dinero")[1] && gems[1] == Tablet.at(avatar, "§7Esencias")[1], avatar);
    }

    @Test
    void aWallpaperForcedByTheServerIsShownAndMarkedAsTheServers() throws Exception {
        // The server policy forces wallpaper 2. The settings screen then shows the Dex wallpaper
        // and marks it as the server's.
        Files.writeString(h.config("nav-server.json"), NAV.formatted("\"policy\":{\"wallpaper\":2},"));
        try {
            h.run("console ipnotify reload", "tick 3");
            t.open();
            String set = t.clickTile(0, 15);
            assertTrue(set.contains("\"Dex §7(server)\"") && set.contains("fondo_2_dex"), set);
        } finally {
            // Restored even when an assertion fails, so the other tests keep the nav without a
            // policy.
            Files.writeString(h.config("nav-server.json"), NAV.formatted(""));
            h.run("console ipnotify reload", "tick 3");
        }
    }
}
