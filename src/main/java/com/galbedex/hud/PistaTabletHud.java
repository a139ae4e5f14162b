package com.galbedex.hud;

import com.galbedex.PanelConfig;
import com.galbedex.nav.NavDraw;
import com.galbedex.net.TemplateState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Pista en la esquina inferior derecha: la mini-tablet y la tecla que abre
 * la navegacion (o "/nav" si no hay tecla asignada).
 */
@Environment(EnvType.CLIENT)
public final class PistaTabletHud {

    private PistaTabletHud() {
    }

    private static final class_2960 ICONO = class_2960.method_60655("infopanel", "textures/nav/minitablet.png");

    /** Tecla que abre la navegacion. */
    public static class_304 tecla;

    // ---- Geometria en px logicos de GUI ----
    private static final int ICONO_W = 20;
    private static final int ICONO_H = 20;
    private static final int TECLA = 14;
    private static final int ALTO = ICONO_H;
    private static final int MARGEN = 6;

    public static void render(class_332 ctx, class_9779 tick) {
        if (!ServidoresDeInfoPanel.aqui()) return;
        if (!PanelConfig.get().pistaTablet) return;
        class_310 mc = class_310.method_1551();
        // Nothing is drawn until tecla is assigned or while there is no player.
        if (mc.field_1724 == null || tecla == null) return;
        // Hidden while either of these is set, so it does not cover an open screen.
        if (mc.field_1690.field_1842 || mc.field_1755 != null) return;

        class_327 tr = mc.field_1772;
        // An unbound key shows "/nav" instead of a key name.
        boolean sinTecla = tecla.method_1415();
        String etiqueta = sinTecla ? "/nav" : tecla.method_16007().getString();

        // Acento: el elegido en la configuracion o, si no, el de la plantilla del servidor.
        int acento = ScoreboardHud.themeAccent(PanelConfig.get().navAccent >= 0
                ? PanelConfig.get().navAccent
                : (TemplateState.current != null ? TemplateState.current.acentoTablet() : 0));

        int anchoTexto = tr.method_1727(etiqueta);
        // The pill is at least TECLA wide. Example: a 20 px label gives 28.
        int teclaW = Math.max(TECLA, anchoTexto + 8);     // pill crece con etiquetas largas
        int ancho = ICONO_W + 5 + teclaW;
        // Anchored to the bottom-right corner, MARGEN px in from both edges.
        int x = ctx.method_51421() - ancho - MARGEN;
        int y = ctx.method_51443() - ALTO - MARGEN;

        // ALTO equals ICONO_H, so this offset is 0. It only centers the icon if the two heights
        // differ.
        int iy = y + (ALTO - ICONO_H) / 2;
        ctx.method_25293(ICONO, x, iy, ICONO_W, ICONO_H, 0.0f, 0.0f,
                64, 64, 64, 64);

        int tx = x + ICONO_W + 5;
        int ty = y + (ALTO - TECLA) / 2;
        // Badge: sombra, fondo semitransparente con brillo y borde tintado por el acento.
        NavDraw.fillRoundRect(ctx, tx + 1, ty + 1, tx + teclaW + 1, ty + TECLA + 1, 3, 0x50000000);
        NavDraw.fillRoundRect(ctx, tx, ty, tx + teclaW, ty + TECLA, 3, 0xD22A2E36);
        NavDraw.fillRoundRect(ctx, tx + 1, ty + 1, tx + teclaW - 1, ty + 2, 1, 0x30FFFFFF);
        NavDraw.roundRectBorder(ctx, tx, ty, tx + teclaW, ty + TECLA, 3,
                NavDraw.withAlpha(acento, 0x88));
        // (TECLA - 8) / 2 centers an 8 px line of text inside the 14 px pill.
        ctx.method_51433(tr, etiqueta, tx + (teclaW - anchoTexto) / 2, ty + (TECLA - 8) / 2, 0xFFEDEFF2, false);
    }
}
