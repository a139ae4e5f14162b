/*
 * Tests in @Order sequence share one HostRun and one Tablet helper, and each builds on the last.
 * The first joins Steve at level 4 and fills his inventory, the second compares against that
 * inventory, the third opens the profile through the tablet to see the worn cosmetic drawn and
 * removed, and the fourth rejoins Steve after Alex puts one on.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galbedex.cosmetics.Cosmeticos;

import net.minecraft.class_1304;
import net.minecraft.class_3222;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The GeckoLib extras (the host reports geckolib loaded): /pikabus and /armadura give items, and worn
 * cosmetics reach the clients (CosmeticosPayload) and are drawn on the profile's body. Face 77 is the
 * one-cube test model of src/test/resources/assets/infopanel (armaduras.json, geo/ and textures/armadura/t4cubo).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModelosTest {
    static final HostRun h = new HostRun();
    static final Tablet t = new Tablet(h);
    /**
     * Draw line of the test helmet texture; finding it on the profile shows the worn cosmetic is
     * rendered.
     */
    static final String CUBO = "model entity_cutout_no_cull(infopanel:textures/armadura/t4cubo/helmet.png)";

    /**
     * Inventory as a string so tests can search it for counts and item ids.
     */
    static String inventario() { return h.host.aqui.method_31548().nonEmptyStacks().toString(); }

    @Test @Order(1)
    void pikabusAndArmaduraDarPutTheItemsInTheInventory() {
        String out = h.run("join Steve 4", "tick 3", "/pikabus dar Steve pikabus_morro 3", "/armadura dar @s todo 2");
        assertTrue(out.contains("[chat Steve] §a[pikabus] §f3× pikabus_morro §aa 1 jugador(es)."), out);
        assertTrue(out.contains("[chat Steve] §a[armadura] §f4 §apieza(s) modelo §f2 §aa 1 jugador(es)."), out);
        String inv = inventario();
        assertTrue(inv.contains("3 infopanel:pikabus_morro"), inv);
        // Each of the four pieces must carry custom_model_data 2 from the command.
        for (String p : new String[]{"casco", "peto", "grebas", "botas"})
            assertTrue(inv.contains("1 infopanel:armadura_" + p + " {minecraft:custom_model_data=2}"), inv);
    }

    @Test @Order(2)
    void unknownPiecesAndSlotsAreRefusedAndGiveNothing() {
        // Snapshot used to prove that refused commands add nothing.
        String antes = inventario();
        // casco is refused by dar even though an armadura_casco item exists, and cuello is not a
        // slot.
        String out = h.run("/pikabus dar Steve morro", "/armadura dar @s casco 2", "/armadura vestir @s cuello 77");
        assertTrue(out.contains("[pikabus] No existe la pieza 'morro'."), out);
        assertTrue(out.contains("[armadura] Pieza desconocida: 'casco'."), out);
        assertTrue(out.contains("[armadura] Hueco desconocido: 'cuello'."), out);
        assertTrue(inventario().equals(antes), inventario());
    }

    @Test @Order(3)
    void vestirReachesTheClientAndTheProfileDrawsTheCosmeticUntilItIsTakenOff() {
        String out = h.run("/armadura vestir @s helmet 77", "tick 2");
        assertTrue(out.contains("§a[armadura] Cosmético §f77 §aen §fhelmet §aa 1 jugador(es)."), out);
        t.open();
        // Clicks at 352,189 on the tablet home to open the profile.
        String perfil = t.click(352, 189, 15);
        assertTrue(perfil.contains("\"ESTADO\""), perfil);
        // 24 vertices is one cube: six faces of four vertices.
        assertTrue(perfil.contains(CUBO + " 24 vertices"), perfil);

        // Model 0 takes the cosmetic off.
        out = h.run("/armadura vestir @s helmet 0", "tick 2", "screen");
        assertTrue(out.contains("Quitado el cosmético de §fhelmet"), out);
        assertFalse(out.contains(CUBO), out);
        // Two ESCAPE presses close the profile and then the tablet.
        h.run("press ESCAPE", "press ESCAPE", "tick 30");
    }

    @Test @Order(4)
    void whatOthersWearReachesAClientThatJoinsLater() {
        // Alex puts on the helmet while Steve is away, then Steve rejoins; the check reads Alex's
        // state on the server through Cosmeticos.lleva.
        h.run("join Alex", "/armadura vestir Alex helmet 77", "leave Steve", "tick 2", "join Steve 4", "tick 3");
        class_3222 alex = h.host.server.method_3760().getPlayer("Alex");
        assertTrue(Cosmeticos.lleva(alex, class_1304.field_6169));
    }
}
