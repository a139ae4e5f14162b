/*
 * Drives the /ipnotify, /ippanel and /ipwire operator commands from the client of Op at level 2,
 * in one HostRun where Op and Bob join before all tests. Each test types commands through h.run,
 * runs ticks so results reach the client, and checks the printed chat lines, the client's
 * NavState, a player's stored mailbox through InfoPanelApi.notices, or files in the config folder.
 * Tests share server state, and nav-server.json and server.json are rewritten without being
 * restored.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galbedex.api.InfoPanelApi;
import com.google.gson.JsonParser;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;
import com.galbedex.net.OpenScreenPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.server.MinecraftServer;

/** The operator commands, typed by a level-2 player at the client ("Op"); "Bob" is a level-0 player. */
class ServerCommandsTest {
    static HostRun h;

    @BeforeAll
    static void start() {
        h = new HostRun();
        // Bob at level 0 is a second target for commands and for the full-mailbox case.
        h.run("join Op 2", "join Bob 0", "tick 3");
    }

    private static List<String> ids() {
        // Only notice ids, which may carry a # suffix for broadcasts.
        return NavState.current.notices().stream().map(NavPayload.Notice::id).toList();
    }

    @Test
    void ipnotifyTextFileRemoveAndClearReachThePlayersTablet() {
        // &a in the text becomes §a in the title; nada names a notice file that does not exist and
        // must report an error.
        String out = h.run("/ipnotify text Op hola &amundo", "/ipnotify file Op evento", "/ipnotify file Op nada", "tick 2");
        assertTrue(out.contains("[chat Op] [InfoPanel] aviso enviado a 1 jugador(es)."), out);
        assertTrue(out.contains("[chat Op] [InfoPanel] aviso 'evento' enviado a 1 jugador(es)."), out);
        assertTrue(out.contains("[chat Op] §c[InfoPanel] no existe el aviso 'nada'."), out);
        List<String> titles = NavState.current.notices().stream().map(NavPayload.Notice::title).toList();
        assertTrue(titles.contains("hola §amundo") && titles.contains("§e¡Evento especial!"), titles.toString());

        // The second remove finds nothing and reports 0 players rather than failing.
        out = h.run("/ipnotify remove Op evento", "/ipnotify remove Op evento", "tick 2");
        assertTrue(out.contains("aviso 'evento' quitado de 1 jugador(es).") && out.contains("aviso 'evento' quitado de 0 jugador(es)."), out);
        assertFalse(ids().contains("evento"), ids().toString());

        out = h.run("/ipnotify clear Op", "tick 2");
        assertTrue(out.contains("[chat Op] [InfoPanel] avisos borrados a 1 jugador(es)."), out);
        assertTrue(NavState.current.notices().isEmpty(), ids().toString());
    }

    @Test
    void broadcastRepeatedLeavesOneCopyOnlineAndForLaterJoiners() {
        // Broadcasting reglas twice, the second time with true (reported as repeated), and then a
        // new join must still leave one reglas notice for Op and one for Late.
        String out = h.run("/ipnotify broadcast reglas", "/ipnotify broadcast reglas true", "join Late", "tick 2");
        assertTrue(out.contains("[chat Op] [InfoPanel] 'reglas' emitido a TODOS (incl. quien entre después)."), out);
        assertTrue(out.contains("[chat Op] [InfoPanel] 'reglas' emitido a TODOS (repetido) (incl. quien entre después)."), out);
        assertEquals(1, ids().stream().filter(i -> i.startsWith("reglas")).count(), ids().toString());
        assertTrue(ids().stream().anyMatch(i -> i.startsWith("reglas#")), ids().toString());
        // Late's mailbox is read on the server by offline UUID.
        List<String> late = InfoPanelApi.notices(MinecraftServer.offlineUuid("Late")).stream().map(NavPayload.Notice::id).toList();
        assertEquals(1, late.stream().filter(i -> i.startsWith("reglas")).count(), late.toString());

        // A full mailbox keeps its notice with unused actions when a broadcast comes in on join.
        h.run("/ipnotify file Bob evento");
        // Thirty text notices after evento fill Bob's mailbox.
        for (int i = 0; i < 30; i++) h.run("/ipnotify text Bob aviso " + i);
        // Bob is away during the broadcast, so it reaches him on join with a full mailbox.
        h.run("leave Bob", "/ipnotify broadcast reglas true", "join Bob 0", "tick 2");
        List<String> bob = InfoPanelApi.notices(MinecraftServer.offlineUuid("Bob")).stream().map(NavPayload.Notice::id).toList();
        // evento, the notice with unused actions, must survive the join-time broadcast.
        assertTrue(bob.contains("evento") && bob.stream().anyMatch(i -> i.startsWith("reglas#")), bob.toString());
    }

    @Test
    void reloadValidatesTheEditedNavAndRutasListsBrokenEntries() throws Exception {
        // Six entries, one per kind of target: known and unknown screen, non-http link, existing
        // and missing command, plain web address.
        Files.writeString(h.config("nav-server.json"), """
            {"enabled": true, "categories": [{"label": "Cat", "entries": [
              {"label": "Online", "command": "infopanel:screen:online"},
              {"label": "Nadie", "command": "infopanel:screen:nadie"},
              {"label": "Ftp", "command": "infopanel:url:ftp://x"},
              {"label": "Wire", "command": "/ipwire"},
              {"label": "Nope", "command": "/nope"},
              {"label": "Web", "command": "https://example.com"}]}]}
            """);
        String out = h.run("/ipnotify reload", "tick 2");
        // Only the Nadie entry is reported by the reload's validation; the others wait for rutas.
        assertTrue(out.contains("[chat Op] §a[InfoPanel] Configs recargados §7— nav ON · 1 cat · 0 pantallas · 3 avisos · reenviado a "), out);
        assertTrue(out.contains("§e[InfoPanel] Validación: 1 aviso(s):"), out);
        assertTrue(out.contains("acceso 'Nadie' apunta a pantalla desconocida: 'nadie'"), out);
        // The client already holds the new category without a rejoin.
        assertEquals("Cat", NavState.current.cats().get(0).label(), "the reloaded nav is resent at once");

        out = h.run("/ipnotify rutas");
        // rutas counts all 6 entries with a target, lists only the three broken ones, then lists
        // screens with no launcher entry.
        assertTrue(out.contains("§f6§b entrada(s) con destino."), out);
        assertTrue(out.contains("ROTA  §fCat / Nadie → la pantalla 'nadie' no la sirve ni un mod ni el config"), out);
        assertTrue(out.contains("ROTA  §fCat / Ftp → un enlace tiene que empezar por http:// o https://"), out);
        assertTrue(out.contains("ROTA  §fCat / Nope → el comando /nope no existe en este servidor"), out);
        assertFalse(out.contains("/ Online") || out.contains("/ Wire") || out.contains("/ Web"), out);
        String huerfanas = out.substring(out.indexOf("Sin entrada en el launcher"));
        // online has the Online entry, so it is not listed; guide and vote have none.
        assertTrue(huerfanas.contains("guide") && huerfanas.contains("vote") && !huerfanas.contains("online"), out);
    }

    @Test
    void ippanelSetAndClearChangeTheHudRow() throws Exception {
        // Inserts the same Rango row with the %rango% placeholder at the front of panelRows.
        String cfg = Files.readString(h.config("server.json")).replace("\"panelRows\": [",
                "\"panelRows\": [{\"icon\": \"star\", \"label\": \"Rango\", \"value\": \"%rango%\", \"color\": \"value\"},");
        Files.writeString(h.config("server.json"), cfg);
        // Set with capital Rango and an &a colour; cleared below with lower-case rango.
        String out = h.run("/ipnotify reload", "/ippanel set Op Rango &aOro", "tick 2", "hud");
        assertTrue(out.contains("[chat Op] [InfoPanel] %Rango% = '§aOro' en 1 jugador(es)."), out);
        assertTrue(out.contains("\"Rango\"") && out.contains("\"§aOro\""), out);

        out = h.run("/ippanel clear Op rango", "tick 2", "hud");
        assertTrue(out.contains("[chat Op] [InfoPanel] %rango% quitado de 1 jugador(es)."), out);
        // After clear the row shows a dash again.
        assertTrue(out.contains("\"—\"") && !out.contains("Oro"), out);
    }

    @Test
    void ipwireCountsScreenSendsOnlyWhileOn() {
        // on resets the counter to zero.
        String out = h.run("/ipwire on");
        assertTrue(out.contains("[chat Op] §a[wire] midiendo (contador a cero)"), out);
        ClientPlayNetworking.send(new OpenScreenPayload("online"));
        out = h.run("tick 2", "/ipwire off");
        assertTrue(out.contains("[chat Op] §7[wire] parado"), out);
        // This send happens after off, so the total stays at one.
        ClientPlayNetworking.send(new OpenScreenPayload("online"));
        out = h.run("tick 2", "/ipwire");
        assertTrue(out.contains("§f1 §7envíos"), out);
        // The per-path line counts the single online send.
        assertTrue(out.contains("§8  · §7online §f1 §7envíos"), out);
    }

    @Test
    void ipnotifyLangDumpsTheKeysAskedThisSession() throws Exception {
        // Building the online screen makes its title key part of this session's keys.
        ClientPlayNetworking.send(new OpenScreenPayload("online"));
        String out = h.run("tick 2", "/ipnotify lang");
        Matcher m = Pattern.compile("\\[chat Op\\] §a\\[InfoPanel\\] (\\d+) clave\\(s\\) volcadas a config/infopanel/lang.ejemplo.json").matcher(out);
        assertTrue(m.find(), out);
        String ejemplo = Files.readString(h.config("lang.ejemplo.json"));
        assertTrue(ejemplo.contains("\"infopanel.online.titulo\": \"En línea\""), ejemplo);
        // The number in the chat line must equal the number of keys written to lang.ejemplo.json.
        assertEquals(Integer.parseInt(m.group(1)), JsonParser.parseString(ejemplo).getAsJsonObject().size(), ejemplo);
    }
}
