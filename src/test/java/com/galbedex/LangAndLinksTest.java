/*
 * Checks that server-side lang.json and enlaces.json edits reach the client and change the tablet
 * header, using one HostRun shared by tests run in @Order sequence. The first test joins Steve at
 * level 4; later tests reuse that session and rely on each test pressing ESCAPE so the next /nav
 * opens the tablet fresh. clickOn turns a texture id found in the printed screen into a click at
 * its centre, which is how the header link icon gets pressed.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The server's lang overrides and links reach the client and show in (and act from) the tablet's header. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LangAndLinksTest {
    /**
     * Created at class load and never reset, so the order annotations decide what each test
     * inherits.
     */
    static final HostRun h = new HostRun();

    /** "click X Y" on the centre of the texture drawn with this id in the printed screen. */
    static String clickOn(String screen, String textura) {
        // Matches draw lines of the form texture id x,y wxh; the id is quoted so its colon and
        // slash match literally.
        Matcher m = Pattern.compile("texture " + Pattern.quote(textura) + " (\\d+),(\\d+) (\\d+)x(\\d+)").matcher(screen);
        assertTrue(m.find(), textura + " not drawn:\n" + screen);
        // Centre point: a texture at 100,20 sized 16x16 gives click 108 28.
        int x = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2;
        int y = Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2;
        return "click " + x + " " + y;
    }

    @Test @Order(1)
    void aLangKeyReachesTheTabletOnHotReloadAndABrokenFileKeepsIt() throws Exception {
        h.run("join Steve 4", "tick 5");
        // Overrides one lang key, expected to show in the header welcome line.
        Files.writeString(h.config("lang.json"), "{\"infopanel.home.welcome\": \"Hola t4,\"}");
        // The hundred ticks before /nav give the file change time to be picked up without a reload
        // command.
        String tablet = h.run("tick 100", "/nav", "tick 30", "screen");
        assertTrue(tablet.contains("\"§fHola t4, §bSteve\""), tablet);

        // A broken lang.json keeps the texts in use (and the reload resends them).
        Files.writeString(h.config("lang.json"), "{ roto");
        tablet = h.run("console ipnotify reload", "tick 5", "screen");
        assertTrue(tablet.contains("\"§fHola t4, §bSteve\""), tablet);
        // Closes the tablet so the next test starts from the game view.
        h.run("press ESCAPE", "tick 30");
    }

    @Test @Order(2)
    void linksReachTheClientOnReloadAndTheHeaderIconOpensThem() throws Exception {
        // An empty discord link and a non-http wiki link must both leave no header icon.
        Files.writeString(h.config("enlaces.json"),
                "{\"discord\": \"\", \"tienda\": \"https://t4.shop/\", \"wiki\": \"javascript:alert(1)\", \"confirmar\": false}");
        String tablet = h.run("console ipnotify reload", "/nav", "tick 30", "screen");
        assertFalse(tablet.contains("icono_discord"), tablet);
        assertFalse(tablet.contains("icono_wiki"), "not http(s): dropped\n" + tablet);
        // With confirmar false the click prints [link] and the address at once.
        String out = h.run(clickOn(tablet, "infopanel:dyn/icono_tienda"), "tick 2");
        assertTrue(out.contains("[link] https://t4.shop/"), out);
        h.run("press ESCAPE", "tick 30");
    }

    @Test @Order(3)
    void withConfirmarTheVanillaConfirmScreenComesFirstAndYesOpensTheLinkAndGoesBack() throws Exception {
        // confirmar true puts a confirm screen between the click and the link.
        Files.writeString(h.config("enlaces.json"), "{\"tienda\": \"https://t4.shop/\", \"confirmar\": true}");
        String tablet = h.run("console ipnotify reload", "/nav", "tick 30", "screen");
        String confirma = h.run(clickOn(tablet, "infopanel:dyn/icono_tienda"), "tick 2", "screen");
        assertFalse(confirma.contains("[link]"), confirma);
        assertTrue(confirma.contains("\"https://t4.shop/\"") && confirma.contains("\"Open in Browser\""), confirma);

        // The click lands just right of and below the start of the Open in Browser text, on that
        // button.
        int[] b = Tablet.at(confirma, "Open in Browser\"");
        String out = h.run("click " + (b[0] + 10) + " " + (b[1] + 2), "tick 30", "screen");
        assertTrue(out.contains("[link] https://t4.shop/"), out);
        // After confirming, the tablet is shown again, recognised by its shop icon still being
        // drawn.
        assertTrue(out.contains("infopanel:dyn/icono_tienda"), "back on the tablet\n" + out);
    }
}
