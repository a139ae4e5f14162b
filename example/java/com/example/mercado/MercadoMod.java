/*
 * Registers the mercado app with InfoPanel and keeps its screens and actions behind one NavRouter
 * built in onInitialize. The home screen, the almacen screen and both actions lead to screens
 * built by puesto or almacen. Both builders start from the tab rows that pestanas asks the shared
 * static router for, so the router must be registered before any screen is built. Each join also
 * sets the app's badge to 1 and its %mercado% panel value to "abierto".
 */
package com.example.mercado;

import com.galbedex.api.Economia;
import com.galbedex.api.InfoPanelApi;
import com.galbedex.api.NavRouter;
import com.galbedex.api.NavUi;
import com.galbedex.api.Pestanas;
import com.galbedex.api.Tokens;
import com.galbedex.net.NavPayload;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3222;

/**
 * Ejemplo de otro mod que usa la API de InfoPanel: la app "mercado", con dos pestañas, una acción
 * que paga y otra que cobra por {@link Economia}, un aviso, una insignia en su baldosa y un valor
 * del panel ({@code %mercado%}). Su baldosa la pone el dueño en nav-server.json:
 * {@code {"label": "Mercado", "id": "mercado", "command": "infopanel:screen:mercado"}}.
 */
public class MercadoMod implements ModInitializer {
    /**
     * App id used for the router, the notice ids, the badge, the panel value and the screen ids;
     * the owner's tile in nav-server.json carries this same id.
     */
    static final String APP = "mercado";
    static final String MONEDA = "dollars";
    /**
     * Amount credited by the cobrar action; from a zero balance two payments give 200.
     */
    static final BigDecimal PAGO = new BigDecimal("100");
    /**
     * Amount charged by comprar; a 200 balance drops to 50, and a balance below 150 is refused and
     * left as it was.
     */
    static final BigDecimal PRECIO = new BigDecimal("150");

    /**
     * Set once in onInitialize and read by pestanas and puesto to build routes, so it is null
     * until then.
     */
    private static NavRouter router;

    @Override
    public void onInitialize() {
        // Declares the app as a notice sender, which lets players mute it by name with /ipavisos.
        InfoPanelApi.avisaDe(APP);
        // conToken makes both actions expect a token after their prefix, which puesto appends with
        // Tokens.emite; cobrar always returns to puesto, while comprar's handler returns the
        // puesto screen with the paid or refused message.
        router = NavRouter.de(APP).conToken()
                .inicio(j -> puesto(j, ""))
                .pantalla("almacen", (j, resto) -> almacen(j))
                .accion("cobrar:", j -> puesto(j, ""), (j, dato) -> {
                    // The notice goes out only when the credit succeeds; the current time in its
                    // id makes each payment a separate notice.
                    if (Economia.ingresa(j.method_5667(), MONEDA, PAGO)) {
                        InfoPanelApi.notify(j, new NavPayload.Notice(APP + ":pago:" + System.currentTimeMillis(), "Mercado",
                                "Te han pagado " + PAGO + " " + MONEDA + ".", "atm", "", NavPayload.NoticeExtra.EMPTY));
                    }
                })
                .accionQueDecide("comprar:", j -> puesto(j, ""), (j, dato) ->
                        Economia.cobra(j.method_5667(), MONEDA, PRECIO)
                                ? puesto(j, "§aComprado por " + PRECIO + ".")
                                : puesto(j, "§cNo te llega: cuesta " + PRECIO + "."))
                .registra();
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            InfoPanelApi.setBadge(handler.field_14140, APP, 1);
            InfoPanelApi.setPanelValue(handler.field_14140, APP, "abierto");
        });
    }

    private static List<NavPayload.ScreenRow> pestanas(String actual) {
        return Pestanas.de(router, actual).mas("Puesto", "").mas("Almacén", "almacen").filas();
    }

    private static NavPayload.Screen puesto(class_3222 j, String mensaje) {
        List<NavPayload.ScreenRow> filas = new ArrayList<>(pestanas(""));
        // A null balance produces the "sin economía" text instead of a number.
        BigDecimal saldo = Economia.saldoAhora(j.method_5667(), MONEDA);
        filas.add(NavUi.row("atm", "Saldo", saldo == null ? "sin economía" : saldo.toPlainString(), ""));
        // The action prefix here must match the one given to accion or accionQueDecide, followed
        // by a fresh token for this player.
        filas.add(NavUi.row("trabajos", "Cobrar " + PAGO, "", router.nav("cobrar:" + Tokens.emite(j))));
        filas.add(NavUi.row("tienda", "Comprar por " + PRECIO, "", router.nav("comprar:" + Tokens.emite(j))));
        // Only comprar passes a non-empty message, so the paragraph row appears only after a
        // purchase attempt.
        if (!mensaje.isEmpty()) filas.add(NavUi.parrafo(mensaje));
        return NavUi.heroScreen(APP, "Mercado", "El puesto", "tienda", List.of(), filas);
    }

    private static NavPayload.Screen almacen(class_3222 j) {
        List<NavPayload.ScreenRow> filas = new ArrayList<>(pestanas("almacen"));
        filas.add(NavUi.empty("El almacén está vacío."));
        return NavUi.heroScreen(APP + "/almacen", "Almacén", "", "tienda", List.of(), filas);
    }
}
