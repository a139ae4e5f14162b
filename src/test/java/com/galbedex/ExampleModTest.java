/*
 * Exercises the example mercado mod on one shared host. start() adds the owner's Mercado tile and
 * a Puesto panel row showing %mercado%, then reloads. Each test joins its own fresh player, so
 * balances start at zero, and the Tablet is closed after every test. Balances are read directly
 * from BEconomy in the same dollars currency the mod uses.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.krripe.beconomy.api.BEconomy;

/** The example mod (example/) loaded beside InfoPanel by the host: its app, its money, its notice. */
class ExampleModTest {
    static HostRun h;
    static Tablet t;

    @BeforeAll
    static void start() throws Exception {
        h = new HostRun();
        t = new Tablet(h);
        // The owner's tile for the app, and a panel row for its value.
        Files.writeString(h.config("nav-server.json"), """
            {"categories":[{"label":"Apps","entries":[
             {"label":"Mercado","id":"mercado","command":"infopanel:screen:mercado","icon":"tienda"}]}]}""");
        String server = Files.readString(h.config("server.json"));
        // Puts the Puesto row first in panelRows, so the HUD draws the app's panel value.
        Files.writeString(h.config("server.json"), server.replace("\"panelRows\": [",
                "\"panelRows\": [{\"icon\":\"tienda\",\"label\":\"Puesto\",\"value\":\"%mercado%\"},"));
        h.run("console ipnotify reload");
    }

    /**
     * Closing after each test means the next open starts again from the home view.
     */
    @AfterEach
    void close() { t.close(); }

    private static BigDecimal saldo(String jugador) {
        // Looks up the online player by name and asks BEconomy for that account's dollars balance.
        return BEconomy.INSTANCE.getAPI().getBalance(h.host.server.method_3760().getPlayer(jugador).method_5667(), "dollars");
    }

    /** Opens the app from its tile, as the player does. */
    private static String mercado() {
        t.open();
        // Mercado is the only tile, at index 0.
        return t.clickTile(0, 15);
    }

    @Test
    void theAppOpensFromItsTileWithBadgeAndPanelValueAndItsTabsSwitch() {
        // The 45 ticks let the join callback's panel value "abierto" reach the HUD.
        String hud = h.run("join Ana", "tick 45", "hud");
        assertTrue(hud.contains("\"abierto\""), hud);
        String home = t.open();
        // The join callback's badge of 1 is drawn as the white "1" beside the tile.
        assertTrue(home.contains("\"Mercado\"") && home.contains("#FFFFFF \"1\""), home);
        String puesto = t.clickTile(0, 15);
        assertTrue(puesto.contains("\"El puesto\"") && puesto.contains("\"Cobrar 100\""), puesto);
        String almacen = t.clickText(puesto, "Almacén", 15);
        assertTrue(almacen.contains("\"El almacén está vacío.\""), almacen);
        h.run("leave Ana");
    }

    @Test
    void itsActionsPayAndChargeThePlayerAndTheHudFollows() {
        h.run("join Bob", "tick 3");
        String s = mercado();
        s = t.clickText(s, "Cobrar 100", 15);
        // 0 plus one payment of 100 shows as 100 on the screen that the action returns.
        assertTrue(s.contains("#9AA0B0 \"100\""), s); // the screen after the action shows the new balance
        s = t.clickText(s, "Cobrar 100", 15);
        // Two payments give 200, and each shows up as its own notice.
        assertEquals(new BigDecimal("200"), saldo("Bob"));
        assertEquals(2, com.galbedex.net.NavState.current.notices().stream()
                .filter(n -> n.body().startsWith("Te han pagado 100")).count(), "each payment is its own notice");
        s = t.clickText(s, "Comprar por 150", 15);
        // 200 minus the price of 150 leaves 50, both on screen and in BEconomy.
        assertTrue(s.contains("Comprado por 150.") && s.contains("#9AA0B0 \"50\""), s);
        assertEquals(new BigDecimal("50"), saldo("Bob"));
        t.close();
        // After 41 ticks the HUD's Dinero row shows the new balance of 50.
        String hud = h.run("tick 41", "hud");
        assertTrue(hud.contains("\"Dinero\"") && hud.contains("\"50\""), hud);
        h.run("leave Bob");
    }

    @Test
    void aChargeAboveTheBalanceIsRefusedAndTheBalanceStays() {
        h.run("join Cleo", "tick 3");
        String s = t.clickText(mercado(), "Comprar por 150", 15);
        // A fresh player has 0, which is below 150, so the purchase is refused and the balance
        // stays at zero.
        assertTrue(s.contains("No te llega: cuesta 150."), s);
        assertEquals(BigDecimal.ZERO, saldo("Cleo"));
        h.run("leave Cleo");
    }
}
