/*
 * Tests the notice centre behind the tablet's bell and a notice's detail view, using the five
 * notices written to notices.json in start. centre sends notices to Steve from the console, opens
 * the tablet and clicks the bell. Dismissals are also checked on the server side: after a dismiss
 * or clear, "ipnotify remove" finds the notice on 0 players. The settings test sends notices
 * straight through InfoPanelApi.notify, and the part of the id before the colon is the app name
 * listed under Ajustes.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.galbedex.api.InfoPanelApi;
import com.galbedex.net.NavPayload;

/** Levels 7 and 9: the notice centre behind the bell (new, history, per-app settings) and a notice's detail. */
class TabletNoticesTest {
    static HostRun h;
    static Tablet t;

    @BeforeAll
    static void start() throws Exception {
        h = new HostRun();
        t = new Tablet(h);
        Files.writeString(h.config("notices.json"), """
            {"notices":[
             {"id":"uno","title":"Uno aviso"},{"id":"dos","title":"Dos aviso"},{"id":"tres","title":"Tres aviso"},{"id":"cuatro","title":"Cuatro aviso"},
             {"id":"gran","title":"Gran evento","body":"Cuerpo del evento","actions":[
               {"label":"Apuntarme","command":"/ippanel set @s ev si"}]}]}""");
        h.run("console ipnotify reload", "join Steve 4", "tick 3");
    }

    @AfterEach
    void close() { t.close(); }

    /** Sends these notices from notices.json, opens the tablet and the bell. */
    private String centre(String... ids) {
        // Each id is sent from the console as a notice from the file for Steve. The three ticks
        // let them reach the client before the tablet opens.
        for (String id : ids) h.run("console ipnotify file Steve " + id);
        h.run("tick 3");
        t.open();
        // 651,146 is where the bell is drawn on the 960×540 tablet screen. The 15 ticks let the
        // list open.
        return t.click(651, 146, 15);
    }

    private static NavPayload.Notice app(String id, String title) {
        // Only id and title matter to these tests; the three strings are left empty and the extra
        // is NoticeExtra.EMPTY.
        return new NavPayload.Notice(id, title, "", "", "", NavPayload.NoticeExtra.EMPTY);
    }

    @Test
    void anExpandableNoticeShowsItsDetailAndItsActionRunsOnTheServer() {
        String list = centre("gran");
        assertTrue(list.contains("\"Nuevos\"") && list.contains("\"Gran evento\"") && list.contains("\"expandir »\""), list);
        String detail = t.clickText(list, "Gran evento", 15);
        assertTrue(detail.contains("\"Aviso\" x1.25") && detail.contains("Recibido:") && detail.contains("\"Cuerpo del evento\""), detail);
        // A right click (button 1) goes back one step, from the detail to the list.
        String back = h.run("click 480 300 1", "tick 15", "screen"); // back: detail → list
        assertTrue(back.contains("\"Avisos\" x1.25") && back.contains("\"Gran evento\""), back);
        // Going back left the list on screen, so the detail is opened again. Its "Apuntarme"
        // action then runs on the server, sets ev for Steve and closes the tablet.
        String out = t.clickText(t.clickText(back, "Gran evento", 15), "Apuntarme", 20);
        assertTrue(out.contains("[chat Steve] [InfoPanel] %ev% = 'si' en 1 jugador(es)."), out);
        assertTrue(out.contains("[host] no screen is open"), out);
    }

    @Test
    void theRowCrossDismissesOneAndDismissAllTheRestForGood() {
        String list = centre("uno", "dos", "cuatro");
        int[] uno = Tablet.at(list, "Uno aviso");
        // 638 is the x of the row's cross. uno[1] + 3 places the click inside the row drawn for
        // "Uno aviso".
        String after = t.click(638, uno[1] + 3, 5);
        assertFalse(after.contains("\"Uno aviso\""), after);
        // 0 players shows that the server has dropped the notice as well, not only the client's
        // list.
        assertTrue(h.run("console ipnotify remove Steve uno").contains("quitado de 0 jugador(es)"));
        String empty = t.clickText(after, "Descartar todos", 5);
        assertTrue(empty.contains("\"No tienes avisos nuevos\""), empty);
        String hist = t.clickText(empty, "Historial", 5);
        assertFalse(hist.contains("\"Dos aviso\"") || hist.contains("\"Cuatro aviso\""), hist);
        assertTrue(h.run("console ipnotify remove Steve dos").contains("quitado de 0 jugador(es)"));
    }

    @Test
    void historyKeepsSeenNoticesUntilClearHistory() {
        centre("tres");
        h.run("press ESCAPE", "tick 15");
        // Opening the bell again after ESCAPE shows that "tres", once seen, has left the new list.
        String again = t.click(651, 146, 15);
        assertFalse(again.contains("\"Tres aviso\""), again); // no longer new
        String hist = t.clickText(again, "Historial", 5);
        assertTrue(hist.contains("\"Tres aviso\""), hist);
        String cleared = t.clickText(hist, "Borrar historial", 5);
        assertTrue(cleared.contains("\"El historial está vacío\""), cleared);
        assertTrue(h.run("console ipnotify remove Steve tres").contains("quitado de 0 jugador(es)"));
    }

    @Test
    void theSettingsTabMutesAnAppsNotices() {
        InfoPanelApi.notify(h.host.aqui, app("tienda:promo", "Oferta"));
        String list = centre();
        assertTrue(list.contains("\"Oferta\""), list);
        String tab = t.clickText(list, "Ajustes", 5);
        // The app's name is drawn in #E8E8EE while it is on. After the click it turns #7C8088 and
        // its later notices stay out of the list.
        assertTrue(tab.contains("#E8E8EE \"tienda\""), tab);
        String back = t.clickText(tab, "Nuevos", 5);
        assertTrue(back.contains("\"Oferta\""), back);
        tab = t.clickText(back, "Ajustes", 5);
        String off = t.clickText(tab, "tienda", 10);
        assertTrue(off.contains("#7C8088 \"tienda\""), off);
        InfoPanelApi.notify(h.host.aqui, app("tienda:promo2", "Oferta dos"));
        h.run("press ESCAPE", "tick 15");
        list = t.click(651, 146, 15);
        assertFalse(list.contains("Oferta dos"), list);
    }
}
