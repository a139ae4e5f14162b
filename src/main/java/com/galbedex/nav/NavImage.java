package com.galbedex.nav;

import com.galbedex.PanelConfig;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Dibuja la imagen referenciada por {@code ref} dentro de la caja (x, y, w, h):
 * tipos Cobblemon, retratos de Pokemon, cabezas, el jugador en 3D, items,
 * sprites/glifos e iconos o texturas.
 */
@Environment(EnvType.CLIENT)
final class NavImage {
    private NavImage() {}

    /**
     * Any failure below ends in a translucent box. A missing player returns before drawing
     * anything, so there is no box then.
     */
    static void draw(NavScreen host, class_332 ctx, String ref, int x, int y, int w, int h, long now) {
        try {
            if (ref.startsWith("cobtype:")) {
                // Icono del tipo Cobblemon, centrado y escalado al hueco.
                try {
                    // 8 is the length of "cobtype:". A bad number is swallowed here, so neither
                    // the type nor the fallback box is drawn.
                    host.drawCobType(ctx, Integer.parseInt(ref.substring(8)),
                            x + w / 2, y + h / 2, Math.min(w, h) - 6);
                } catch (Exception ignored) { /* entero invalido: nada */ }
            } else if (ref.startsWith("pokemon:") || ref.startsWith("pokemonsil:")) {
                // Both prefixes split at the first ':', so a species may itself contain ':'.
                boolean sil = ref.startsWith("pokemonsil:");   // silueta
                // pokemon:<especie>[|aspectos]
                String raw = ref.substring(ref.indexOf(':') + 1);
                // Only the first '|' separates the species from the aspects.
                int bar = raw.indexOf('|');
                String sp = bar < 0 ? raw : raw.substring(0, bar);
                Set<String> aspects = bar < 0 ? Set.of()
                        : NavSkin.aspectsOf(raw.substring(bar + 1));
                // Retrato 3D del Pokemon, solo si no hay nada apilado delante.
                if (NavScreen.COBBLEMON && PanelConfig.get().portraits3d
                        && !host.hayAlgoDelante()) {
                    // yaw oscilando con el tiempo
                    float yaw = -28f + 8f * (float) Math.sin(now / 900.0);
                    // recortado a la caja del slot
                    ctx.method_44379(x, y, x + w, y + h);
                    // The finally removes the clip set above even if the portrait throws, so later
                    // drawing is not clipped to this slot.
                    try {
                        PokemonPortrait.renderInBox(ctx, x, y, w, h, sp, yaw, sil, aspects);
                    } finally {
                        ctx.method_44380();
                    }
                } else {
                    // sin Cobblemon, retratos 3D apagados o algo delante: icono de la poke-ball
                    host.drawAppIcon(ctx, "item:cobblemon:poke_ball",
                            x + w / 2, y + h / 2, Math.min(w, h) - 16);
                }
            } else if (ref.startsWith("head:")) {
                // Avatares de cabeza: drawAppIcon ya conoce el protocolo head:.
                host.drawAppIcon(ctx, ref, x + w / 2, y + h / 2, Math.min(w, h) - 12);
            } else if (ref.startsWith("player:")) {
                // Render 3D del jugador, encajado en la caja y siguiendo el cursor.
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return;
                // player:[item:<id>]: con un item en la cabeza.
                String puesto = ref.substring("player:".length());
                // The default is an empty stack unless the ref is "player:item:<id>".
                class_1799 enCabeza = class_1799.field_8037;
                if (puesto.startsWith("item:"))
                    enCabeza = host.itemStack(puesto.substring("item:".length()));
                // The body is inset 2 px on every side of the box.
                PlayerBody3D.render(ctx, mc.field_1724, x + 2, y + 2, x + w - 2, y + h - 2,
                        host.mouseXHover, host.mouseYHover, enCabeza);
            } else if (ref.startsWith("item:")) {
                // Icono de un item por su id: reutiliza el render de los iconos de app.
                host.drawAppIcon(ctx, ref, x + w / 2, y + h / 2, Math.min(w, h) - 12);
            } else if (ref.startsWith("pokesprite:") || ref.startsWith("glifo:")) {
                // Sprite de Pokemon o glifo: se dibuja dentro del slot con margen 2.
                host.drawAppIconDentro(ctx, ref, x + w / 2, y + h / 2, Math.max(8, Math.min(w, h) - 4));
            } else {
                // Icono conocido por ImageStore; si no, textura por identificador.
                String id = ref.startsWith("tex:") ? ref.substring(4) : ref;
                // Only ids without a namespace are looked up in ImageStore. Ids with ':' always go
                // to the texture path.
                if (id.indexOf(':') < 0 && ImageStore.icono(id) != null) {
                    host.drawAppIconDentro(ctx, id, x + w / 2, y + h / 2, Math.max(8, Math.min(w, h) - 4));
                } else {
                    // Ids without a namespace are resolved through host.tex.
                    class_2960 ident = id.indexOf(':') < 0 ? host.tex(id)
                            : class_2960.method_60654(id);
                    // Flush antes de usar la textura externa.
                    NavDraw.flushAntesDeTextura(ctx);
                    // Filtrado suave (sin mipmap) al reescalar la textura a la caja.
                    class_1060 gestor = class_310.method_1551().method_1531();
                    class_1044 textura = gestor.method_4619(ident);
                    // The filter flag is set on the texture object the manager returns. A null
                    // lookup skips this step.
                    if (textura != null) textura.method_4527(true, false);
                    // UVs 0..1 stretch the whole texture into the box, inset 2 px.
                    ctx.method_25293(ident, x + 2, y + 2, w - 4, h - 4, 0, 0, 1, 1, 1, 1);
                }
            }
        } catch (Throwable ignored) {
            // Si algo falla, una caja translucida en su lugar.
            NavDraw.fillRoundRect(ctx, x + 4, y + 4, x + w - 4, y + h - 4, 4, 0x33FFFFFF);
        }
    }
}
