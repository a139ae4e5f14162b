package com.galbedex.net;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Estado compartido del protocolo de pantallas JSON: la última recibida y el id esperado. */
@Environment(EnvType.CLIENT)
public final class DynamicScreenState {

    private DynamicScreenState() { }

    /** Última pantalla dinámica recibida del servidor (null si aún no hay). */
    public static volatile NavPayload.Screen current = null;

    /** Id de la pantalla esperada; cualquier otra se rechaza en {@link #accepts}. */
    public static volatile String expected = "";

    /** true si la pantalla recibida es la esperada. */
    public static boolean accepts(NavPayload.Screen screen) {
        // Read the volatile once so all checks see one value while another thread writes it. A
        // null or empty expected id rejects every screen.
        String e = expected;
        return e != null && !e.isEmpty() && screen != null && e.equals(screen.id());
    }

    /** Limpia el estado. */
    public static void reset() { current = null; expected = ""; }
}
