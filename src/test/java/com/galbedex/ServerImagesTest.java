/*
 * Checks how the images in the config's imagenes folder reach the client's cache for this server
 * under imagenes-servidor/localhost. It covers the manifest sent on join, the reload when the tick
 * count reaches the next multiple of 100, and a fetched icon drawn on a nav tile. The second test
 * relies on the first test's state: t4icono.png already exists on both sides and warps.png is
 * still on the server. That makes the @Order annotations required.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The server's images: manifest on join / hot reload, the client asks for what it lacks, stores and draws it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerImagesTest {
    static final HostRun h = new HostRun();

    /**
     * Builds a square PNG with side lado, filled with one colour. OR-ing 0xFF000000 sets the alpha
     * byte to full, so 0x33CC99 is written as 0xFF33CC99. A different side or colour gives
     * different file bytes.
     */
    static byte[] png(int lado, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(lado, lado, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < lado; x++) for (int y = 0; y < lado; y++) img.setRGB(x, y, 0xFF000000 | rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The same file name is used on the server side and in the client's cache, so the two copies
     * can be compared byte for byte.
     */
    static Path servidor(String nombre) { return h.config("imagenes/iconos/" + nombre); }
    static Path cliente(String nombre) { return h.config("imagenes-servidor/localhost/iconos/" + nombre); }

    @Test @Order(1)
    void seededIconsReachTheClientOnJoinAndADroppedIconIsDrawnOnItsTile() throws Exception {
        h.run("join Steve 4", "tick 5");
        // The seeded icons came with the join manifest.
        assertArrayEquals(Files.readAllBytes(servidor("spawn.png")), Files.readAllBytes(cliente("spawn.png")));

        // The owner drops an icon and puts it on a nav tile; both hot reloads run on tick % 100.
        byte[] nuevo = png(8, 0x33CC99);
        Files.write(servidor("t4icono.png"), nuevo);
        String nav = Files.readString(h.config("nav-server.json"));
        // replaceFirst repoints only the first tile whose icon is warps. warps.png itself stays on
        // the server until the second test deletes it.
        Files.writeString(h.config("nav-server.json"), nav.replaceFirst("\"icon\": \"warps\"", "\"icon\": \"t4icono\""));
        // After the reload, the 30 further ticks give the client time to ask for the new image and
        // write it.
        h.run("tick 100", "tick 30");
        assertArrayEquals(nuevo, Files.readAllBytes(cliente("t4icono.png")));

        String tablet = h.run("/nav", "tick 30", "screen");
        // The dyn texture id is icono_ followed by the file name without .png. The trailing space
        // stops a longer name such as icono_t4iconoX from matching.
        assertTrue(tablet.contains("texture infopanel:dyn/icono_t4icono "), tablet);
        h.run("press ESCAPE", "tick 30");
    }

    @Test @Order(2)
    void aChangedManifestRefetchesChangedImagesKeepsTheSameOnesAndDeletesRemovedOrOversizedOnes() throws Exception {
        // The client's copy of an unchanged image is not written again (same hash = not asked for).
        FileTime viejo = FileTime.fromMillis(1_000_000_000L);
        // An old modification time shows whether the file is rewritten: any write would replace
        // this time.
        Files.setLastModifiedTime(cliente("spawn.png"), viejo);

        byte[] cambiado = png(12, 0xAA2200);
        Files.write(servidor("t4icono.png"), cambiado);
        Files.delete(servidor("warps.png"));
        // One byte more than the limit named in the last assertion, so this file must never reach
        // the client.
        Files.write(servidor("t4enorme.png"), new byte[900_001]);
        h.run("tick 100", "tick 30");

        assertArrayEquals(cambiado, Files.readAllBytes(cliente("t4icono.png")));
        assertEquals(viejo, Files.getLastModifiedTime(cliente("spawn.png")));
        assertFalse(Files.exists(cliente("warps.png")), "removed on the server, deleted on the client");
        assertFalse(Files.exists(cliente("t4enorme.png")), "over 900,000 bytes is never sent");
    }
}
