/*
 * Keeps the last received NavPayload in a static field that reset clears to null.
 */
package com.galbedex.net;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Último snapshot recibido. */
@Environment(EnvType.CLIENT)
public final class NavState {
    public static volatile NavPayload current;

    public static void reset() { current = null; }

    private NavState() {}
}
