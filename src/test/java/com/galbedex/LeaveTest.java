/*
 * Joins Steve, checks that the hud shows the server's panel, notifications and mini tablet, then
 * leaves and connects to a server without InfoPanel to check that all of it is gone on the client
 * and that /nav opens nothing.
 */
package com.galbedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_642;

class LeaveTest {
    @Test
    void leavingForgetsWhatTheServerSent() {
        // A fresh HostRun, so no other test's state can leak in.
        HostRun h = new HostRun();
        String in = h.run("join Steve 4", "tick 3", "hud");
        assertTrue(in.contains("\"Dinero\"") && in.contains("notificaciones") && in.contains("minitablet"), in);
        h.run("leave Steve");
        // The player then goes to another server that has no InfoPanel.
        h.host.client.connect(new GameProfile(UUID.randomUUID(), "Steve"), new class_642("Otro", "otro.net"));
        String out = h.run("tick 2", "hud", "/nav", "tick 2", "screen");
        assertFalse(out.contains("\"Dinero\""), out);
        assertFalse(out.contains("notificaci"), out);
        assertFalse(out.contains("minitablet"), out);
        assertTrue(out.contains("[host] no screen is open"), out);
    }
}
