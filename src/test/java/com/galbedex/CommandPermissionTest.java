/*
 * Checks who may run which commands, using one shared host on which a level-0 player joins. Before
 * the join, start() writes nav-server.json with a console tile, a screen tile and a tile whose
 * command names the player. It also points the Clan panel row at %cebo% and then reloads. The
 * tests try the operator commands, the level-free /ipavisos mute and the tablet tiles, reading
 * chat output and the notices and avisos in NavState.current.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galbedex.api.InfoPanelApi;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;

/** Who may run the commands: the player at the client ("Pleb") has level 0; the console has 4. */
class CommandPermissionTest {
    static HostRun h;

    @BeforeAll
    static void start() throws Exception {
        h = new HostRun();
        // Tiles and a config-screen row whose commands name the player; the Clan row shows %cebo%.
        Files.writeString(h.config("nav-server.json"), """
            {"categories":[{"label":"C","entries":[
             {"label":"Cebo","command":"/ippanel set %player% cebo plata","console":true},
             {"label":"Cebos","command":"infopanel:screen:cebos"},
             {"label":"Yo","command":"/ipavisos %player% off"}]}],
             "screens":[{"id":"cebos","title":"Cebos","rows":[
              {"text":"Cobre","command":"/ippanel set %player% cebo cobre","console":true}]}]}""");
        String server = Files.readString(h.config("server.json"));
        // The Clan row now shows %cebo%, so the HUD reveals whatever value the console tile or row
        // set.
        Files.writeString(h.config("server.json"), server.replace("\"Sin clan\"", "\"%cebo%\""));
        // The reload makes the rewritten files take effect before the player joins.
        h.run("console ipnotify reload", "join Pleb 0", "tick 3");
    }

    private static List<String> titles() {
        return NavState.current.notices().stream().map(NavPayload.Notice::title).toList();
    }

    /**
     * Builds a notice whose NoticeExtra type is the given number; type 2 is the one that gets past
     * a mute.
     */
    private static NavPayload.Notice notice(String id, String title, int type) {
        return new NavPayload.Notice(id, title, "", "bell", "", new NavPayload.NoticeExtra(List.of(), type, 0L));
    }

    @Test
    void levelZeroIsRefusedTheOperatorCommandsAndTheConsoleRunsThem() {
        String out = h.run("/ipnotify text Pleb hola", "/ipwire on", "/ippanel set Pleb rango x");
        // Splitting with limit -1 keeps trailing pieces, so pieces minus one equals the
        // occurrences; a count of 3 means all three commands were refused.
        assertEquals(3, out.split("\\[chat Pleb\\] §cUnknown or incomplete command", -1).length - 1, out);
        assertFalse(out.contains("[InfoPanel]") || out.contains("[wire]"), out);

        out = h.run("console ipnotify text Pleb desde consola", "tick 2");
        assertTrue(out.contains("[console] [InfoPanel] aviso enviado a 1 jugador(es)."), out);
        assertTrue(titles().contains("desde consola"), titles().toString());
    }

    @Test
    void ipavisosNeedsNoLevelAndMutesOnlyThatAppForThatPlayer() {
        InfoPanelApi.avisaDe("tienda");
        // "nada" was never declared with avisaDe, so it is refused, while "tienda" was declared
        // just above.
        String out = h.run("/ipavisos nada off", "/ipavisos tienda off", "tick 2");
        assertTrue(out.contains("[chat Pleb] §c[InfoPanel] 'nada' no manda avisos."), out);
        assertTrue(NavState.current.avisos().stream().anyMatch(a -> a.app().equals("tienda") && !a.on()), NavState.current.avisos().toString());

        InfoPanelApi.notify(h.host.aqui, notice("tienda:oferta", "Oferta", 0));
        InfoPanelApi.notify(h.host.aqui, notice("tienda:cierre", "Cierre urgente", 2));
        h.run("tick 2");
        assertFalse(titles().contains("Oferta"), "a muted app's notice is dropped: " + titles());
        assertTrue(titles().contains("Cierre urgente"), "type 2 always passes: " + titles());

        // The console has no player to change, so nothing is printed and the player's mute stays
        // in place.
        out = h.run("console ipavisos tienda on", "tick 2");
        assertFalse(out.contains("[console]") || out.contains("[chat"), out);
        assertTrue(NavState.current.avisos().stream().anyMatch(a -> a.app().equals("tienda") && !a.on()), "the console has no player to change");

        // "On" with a capital letter is still accepted as on.
        h.run("/ipavisos tienda On", "tick 2");
        InfoPanelApi.notify(h.host.aqui, notice("tienda:oferta", "Oferta", 0));
        h.run("tick 2");
        assertTrue(titles().contains("Oferta"), titles().toString());
    }

    @Test
    void navCommandsCarryThePlayersNameAndConsoleTilesAndRowsRunElevated() {
        Tablet t = new Tablet(h);
        t.open();
        // Tile 0 runs its command as the console with %player% filled in, which sets cebo to
        // plata.
        t.clickTile(0, 20);
        t.close();
        assertTrue(h.run("hud").contains("\"plata\""), "the console tile set the value");
        t.open();
        // Tile 1 opens the cebos screen, and its Cobre row also runs as the console.
        t.clickText(t.clickTile(1, 15), "Cobre", 20);
        t.close();
        assertTrue(h.run("hud").contains("\"cobre\""), "the console row set the value");
        t.open();
        // Tile 2 runs /ipavisos as the player, with the player's name in place of the app, so the
        // refusal message shows the substituted name.
        String own = t.clickTile(2, 20);
        assertTrue(own.contains("[chat Pleb] §c[InfoPanel] 'Pleb' no manda avisos."), own);
    }
}
