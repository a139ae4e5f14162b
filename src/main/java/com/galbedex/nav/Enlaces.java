package com.galbedex.nav;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_407;
import net.minecraft.class_437;

/**
 * Los enlaces de la plantilla (Discord, tienda, wiki) y su apertura en el
 * navegador.
 *
 * <p>Un enlace viaja por el mismo cauce de comandos que todo lo demás, como
 * {@code infopanel:url:https://…}; este fichero es lo único que entiende el
 * prefijo. Si {@link #confirmar} está activo, antes de abrir sale una
 * pantalla de confirmación con la URL.
 */
@Environment(EnvType.CLIENT)
public final class Enlaces {

    private Enlaces() {
    }

    /** Prefijo del comando de enlace. */
    public static final String PREFIJO = "infopanel:url:";

    /** Enlace de Discord. */
    public static volatile String discord = "";
    /** Tienda. */
    public static volatile String tienda = "";
    /** Wiki. */
    public static volatile String wiki = "";
    /** ¿Pedir confirmación antes de abrir el enlace en el navegador? */
    public static volatile boolean confirmar = false;

    /** Vuelve a los valores vacíos. */
    public static void reset() {
        discord = "";
        tienda = "";
        wiki = "";
        confirmar = false;
    }

    /** ¿Es un comando de enlace? */
    public static boolean esEnlace(String comando) {
        return comando != null && comando.startsWith(PREFIJO);
    }

    /** ¿Es una URL http o https? */
    public static boolean valido(String url) {
        if (url == null) return false;
        String u = url.trim().toLowerCase(Locale.ROOT);
        return u.startsWith("http://") || u.startsWith("https://");
    }

    /** Al navegador: directo si no hay confirmación, por pantalla si la hay. */
    public static void abrir(String url) {
        // Anything but an http or https URL is dropped silently, with or without confirmation.
        if (!valido(url)) return;
        if (!confirmar) {
            class_156.method_668().method_670(url);
            return;
        }
        class_310 mc = class_310.method_1551();
        // Captured before the confirm screen replaces it, so the callback can put it back.
        class_437 anterior = mc.field_1755;
        // La pantalla en la que estábamos, para reabrirla al volver.
        String ruta = anterior instanceof NavScreen ns ? ns.nav.currentScreenId : "";
        // ruta is empty when the current screen is not a NavScreen, and then nothing is reopened.
        mc.method_1507(new class_407(si -> {
            // The browser opens only on yes, and before the previous screen is restored; either
            // answer returns to anterior.
            if (si) class_156.method_668().method_670(url);
            mc.method_1507(anterior);
            if (anterior instanceof NavScreen ns && !ruta.isEmpty()) {
                ns.nav.reabre(ruta);
            }
        }, url, true));
    }

    /** Comando → URL y al navegador (si el comando no es un enlace, nada). */
    public static void abrirComando(String comando) {
        if (!esEnlace(comando)) return;
        // Whatever follows the prefix is passed on unchanged, and valido decides whether it opens.
        abrir(comando.substring(PREFIJO.length()));
    }
}
