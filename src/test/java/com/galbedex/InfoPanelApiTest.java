/*
 * Exercises the public InfoPanelApi against one shared HostRun in which Steve and Alex join at
 * level 0 before any test runs, so every test sees what earlier tests left behind (registered
 * providers, open screens, notices, rewritten config files). Most tests register a screen provider
 * or change server state through InfoPanelApi with h.host.aqui as the target player, run ticks so
 * the payloads reach the client, and then check the printed screen or the client-side holders
 * NavState, DynamicScreenState and TemplateState. The open helper covers the server-initiated
 * path, while some tests send OpenScreenPayload through ClientPlayNetworking to hit the request
 * path directly.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galbedex.api.InfoPanelApi;
import com.galbedex.api.NavUi;
import com.galbedex.net.DynamicScreenState;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;
import com.galbedex.net.OpenScreenPayload;
import com.galbedex.net.PanelRow;
import com.galbedex.net.TemplateState;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/** The public API as another mod uses it, seen from the client of "Steve" (level 0); "Alex" is also online. */
class InfoPanelApiTest {
    /**
     * Created once in start and never reset between tests, so leftover state from one test is
     * visible to the next.
     */
    static HostRun h;

    @BeforeAll
    static void start() {
        h = new HostRun();
        // Two players are online so the online screen can list two names; three ticks run before
        // any test starts.
        h.run("join Steve 0", "join Alex 0", "tick 3");
    }

    /** The server opens the tablet on that path; the client then asks for the screen and draws it. */
    private static String open(String path) {
        // The ten ticks cover the round trip of open, request and screen data; the returned string
        // is the printed screen, which callers search for quoted texts.
        InfoPanelApi.openScreen(h.host.aqui, path);
        return h.run("tick 10", "screen");
    }

    private static List<String> titles() {
        // Reads the client's copy of the notices, so it only reflects a server change after ticks
        // have been run.
        return NavState.current.notices().stream().map(NavPayload.Notice::title).toList();
    }

    @Test
    void aRegisteredProviderBuildsTheScreenTheClientAsksFor() {
        // The provider receives the player and the part of the path after the screen name: opening
        // pets/equipo passes arg equipo, which the row turns into Sección equipo.
        InfoPanelApi.registerScreen("pets", (p, arg) -> NavUi.heroScreen("pets", "Mascotas de " + p.method_7334().getName(),
                "", "", List.of(), List.of(NavUi.row("perfil", "Sección " + arg, "§7sub", NavUi.screen("pets", "otra")))));
        String out = open("pets/equipo");
        assertTrue(out.contains("\"Mascotas de Steve\"") && out.contains("\"Sección equipo\""), out);
        // The provider built its screen with id pets, yet the client holds the full requested
        // path.
        assertEquals("pets/equipo", DynamicScreenState.current.id(), "the id is forced to the requested path");
        assertTrue(InfoPanelApi.isScreenOpen(h.host.aqui, "pets"));
        h.host.client.method_1507(null); // the player closes the tablet: the client tells the server
        // Two ticks let the close reach the server before isScreenOpen is checked again.
        h.run("tick 2");
        assertFalse(InfoPanelApi.isScreenOpen(h.host.aqui, "pets"));
    }

    @Test
    void builtinScreensOnlineGuideAndVote() {
        // Built-in screens need no registration; the title counts the two players joined in start.
        String out = open("online");
        assertTrue(out.contains("\"En línea (2)\"") && out.contains("\"Steve\"") && out.contains("\"Alex\""), out);
        out = open("guide");
        assertTrue(out.contains("\"Guía del Servidor\"") && out.contains("\"§eReglas\""), out);
        // A sub-path of guide opens one of its sections directly.
        out = open("guide/reglas");
        assertTrue(out.contains("Respeta a todos los jugadores."), out);
        out = open("vote");
        assertTrue(out.contains("\"§lVotar\"") && out.contains("\"§fMinecraft Server List\""), out);
    }

    @Test
    void failedOrForbiddenScreensComeBackAsUnavailable() throws Exception {
        // A provider that throws yields the same unavailable screen as a name nobody registered,
        // such as nadie.
        InfoPanelApi.registerScreen("roto", (p, arg) -> { throw new IllegalStateException("boom"); });
        String out = open("roto");
        assertTrue(out.contains("Esta pantalla no está disponible ahora mismo."), out);
        out = open("nadie");
        assertTrue(out.contains("Esta pantalla no está disponible ahora mismo."), out);

        InfoPanelApi.registerScreen("vip", (p, arg) -> NavUi.heroScreen("vip", "Zona VIP", "", "", List.of(), List.of()));
        // The VIP entry targets the vip screen with permission 3, above Steve's level 0, so the
        // server refuses it even though a provider exists.
        Files.writeString(h.config("nav-server.json"), """
            {"enabled": true, "categories": [{"label": "Cat", "entries": [
              {"label": "Spawn", "command": "/spawn"},
              {"label": "VIP", "command": "infopanel:screen:vip", "permission": "3"}]}]}
            """);
        // The rewritten nav-server.json is not restored afterwards, so later tests in this class
        // see it.
        h.run("console ipnotify reload");
        out = open("vip");
        assertTrue(out.contains("Esta app no está disponible para ti.") && !out.contains("Zona VIP"), out);
    }

    @Test
    void overlongRequestsAreDroppedAndPrefetchDoesNotCountAsOpen() {
        // Counts provider calls, showing whether the server built the screen at all.
        AtomicInteger builds = new AtomicInteger();
        InfoPanelApi.registerScreen("cuenta", (p, arg) -> {
            builds.incrementAndGet();
            return NavUi.heroScreen("cuenta", "Cuenta", "", "", List.of(), List.of());
        });
        // The path is 137 characters (7 for cuenta/ plus 130), over the 128 limit, so the provider
        // never runs.
        ClientPlayNetworking.send(new OpenScreenPayload("cuenta/" + "x".repeat(130)));
        h.run("tick 2");
        assertEquals(0, builds.get(), "a path over 128 chars is never built");
        // The second argument true marks a prefetch: the provider runs once but isScreenOpen stays
        // false.
        ClientPlayNetworking.send(new OpenScreenPayload("cuenta/a", true));
        h.run("tick 2");
        assertEquals(1, builds.get());
        assertFalse(InfoPanelApi.isScreenOpen(h.host.aqui, "cuenta"), "a prefetch is not the open screen");
    }

    @Test
    void noticesReachTheClientAndRemoveNoticeTakesThemAway() {
        // The id pets:huevo is what removeNotice uses later to find this notice.
        InfoPanelApi.notify(h.host.aqui, new NavPayload.Notice("pets:huevo", "Tienes un huevo", "Ve a recogerlo", "bell", "",
                NavPayload.NoticeExtra.EMPTY));
        // The hud print must show the title and a notifications line, matched only by the prefix
        // notificaci.
        String out = h.run("tick 2", "hud");
        assertTrue(titles().contains("Tienes un huevo"), titles().toString());
        assertTrue(out.contains("Tienes") && out.contains("notificaci"), out);

        // Returns true here because the notice was present; the second call below finds nothing
        // and returns false.
        assertTrue(InfoPanelApi.removeNotice(h.host.aqui, "pets:huevo"));
        h.run("tick 2");
        assertFalse(titles().contains("Tienes un huevo"), titles().toString());
        assertFalse(InfoPanelApi.removeNotice(h.host.aqui, "pets:huevo"), "already gone");
    }

    @Test
    void setBadgeShowsItsCountOnTheHomeTile() {
        // The badge is keyed by the entry's command /spawn, not by its label.
        InfoPanelApi.setBadge(h.host.aqui, "/spawn", 7);
        if (h.host.client.field_1755 != null) h.host.client.method_1507(null); // whatever screen another test left open
        // /nav opens the tablet home and thirty ticks let it draw before printing.
        String out = h.run("/nav", "tick 30", "screen");
        // Requires the draw right after the Spawn label to be a text showing 7, so the badge sits
        // on that tile.
        assertTrue(out.matches("(?s).*\"Spawn\"\\n\\s+text \\S+ #\\w+ \"7\".*"), out);
        // A count of 0 removes the badge.
        InfoPanelApi.setBadge(h.host.aqui, "/spawn", 0);
        out = h.run("tick 2", "screen");
        assertTrue(out.contains("\"Spawn\"") && !out.contains("\"7\""), out);
    }

    @Test
    void setPanelValueFillsItsTemplateRow() throws Exception {
        // Inserts a Rango row at the front of panelRows whose value is the %rango% placeholder.
        String cfg = Files.readString(h.config("server.json")).replace("\"panelRows\": [",
                "\"panelRows\": [{\"icon\": \"star\", \"label\": \"Rango\", \"value\": \"%rango%\", \"color\": \"value\"},");
        Files.writeString(h.config("server.json"), cfg);
        h.run("console ipnotify reload", "tick 2");
        // With no value set, the row shows a dash.
        assertEquals("—", rango(), "no value yet");
        InfoPanelApi.setPanelValue(h.host.aqui, "RANGO", "Oro");
        h.run("tick 2");
        assertEquals("Oro", rango(), "the key is not case-sensitive");
        // A 120-character value is expected back as 96 characters.
        InfoPanelApi.setPanelValue(h.host.aqui, "rango", "y".repeat(120));
        h.run("tick 2");
        assertEquals("y".repeat(96), rango(), "values are cut to 96 chars");
    }

    private static String rango() {
        // Falls back to (no row) so a missing Rango row fails the equality checks with a readable
        // value.
        return TemplateState.current.rows().stream().filter(r -> r.label().equals("Rango")).map(PanelRow::value)
                .findFirst().orElse("(no row)");
    }
}
