/*
 * Checks that a new HostRun writes the seven default config files and then loads them, which is
 * seen when the default panel reaches a joined player's HUD.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ServerStartTest {
    @Test
    void startWritesTheDefaultConfigsAndLoadsThem() throws Exception {
        HostRun h = new HostRun();
        for (String f : new String[]{"server.json", "nav-server.json", "notices.json", "monedas.json",
                "guide.json", "lang.json", "enlaces.json"}) {
            // The file name is the failure message, so a failing run names the file that is
            // absent.
            assertTrue(Files.exists(h.config(f)), f);
        }
        // Loaded: the default panel template reaches the player on join.
        String hud = h.run("join Steve", "tick 2", "hud");
        assertTrue(hud.contains("\"Dinero\""), hud);
    }
}
