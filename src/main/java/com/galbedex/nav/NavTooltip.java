package com.galbedex.nav;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Tooltip de una fila, codificado en su `subtitle`:
 *    VISIBLE U+001E LINEA U+001E LINEA ...   (hay tooltip)
 *    VISIBLE                                 (sin tooltip)
 *  La parte visible termina en el primer U+001E o U+0003. */
@Environment(EnvType.CLIENT)
final class NavTooltip {
    private NavTooltip() {}

    static final char CSEP = '\u001E'; // separa campos DENTRO del subtitle
    static final char QSEP = '\u0003'; // también cierra la parte visible

    /** Parte VISIBLE para el label/badge. Sin separadores == subtitle entero. */
    static String visible(String subtitle) {
        if (subtitle == null) return "";
        int i = subtitle.indexOf(CSEP), q = subtitle.indexOf(QSEP);
        int corte = i < 0 ? q : (q < 0 ? i : Math.min(i, q));
        return corte < 0 ? subtitle : subtitle.substring(0, corte);
    }

    /** ¿Trae tooltip? */
    static boolean has(String subtitle) { return subtitle != null && subtitle.indexOf(CSEP) >= 0; }

    /** Líneas no vacías del tooltip (lo que sigue al primer CSEP, partido por CSEP), o vacío si no hay. */
    static List<String> lines(String subtitle) {
        List<String> out = new ArrayList<>();
        if (subtitle == null) return out;
        int i = subtitle.indexOf(CSEP);
        if (i < 0) return out;
        for (String s : subtitle.substring(i + 1).split(String.valueOf(CSEP), -1))
            if (s != null && !s.isEmpty()) out.add(s);
        return out;
    }

    /** Pinta la caja del tooltip junto al cursor, acotada al área de la pantalla. */
    static void draw(NavScreen host, class_332 ctx, class_327 tr, String titulo, List<String> cuerpo) {
        List<String> lineas = new ArrayList<>();
        if (titulo != null && !titulo.isBlank()) lineas.add(titulo);
        if (cuerpo != null) lineas.addAll(cuerpo);
        if (lineas.isEmpty()) return;
        int maxW = Math.max(60, host.scrX1 - host.scrX0 - 24);
        int w = 0; List<String> fin = new ArrayList<>();
        for (String l : lineas) { String t = NavText.trim(tr, l, maxW); fin.add(t); w = Math.max(w, NavText.width(tr, NavDraw.strip(t))); }
        w += 12; int h = fin.size() * 10 + 8;
        int x = host.mouseXHover + 10, y = host.mouseYHover + 8;
        if (x + w > host.scrX1 - 2) x = host.mouseXHover - w - 8;
        if (y + h > host.scrY1 - 2) y = host.scrY1 - 2 - h;
        x = Math.max(host.scrX0 + 2, x); y = Math.max(host.scrY0 + 2, y);
        ctx.method_51452();
        ctx.method_51448().method_22903(); ctx.method_51448().method_46416(0.0F, 0.0F, 340.0F);
        NavDraw.surface(ctx, x, y, x + w, y + h, NavStyle.rSm(), 0xF00A1018);
        NavDraw.roundRectBorder(ctx, x - 1, y - 1, x + w + 1, y + h + 1, NavStyle.rMd(), NavDraw.withAlpha(host.accent, 0x33));
        NavDraw.roundRectBorder(ctx, x, y, x + w, y + h, NavStyle.rSm(), NavDraw.withAlpha(host.accent, 0xCC));
        int ly = y + 5;
        for (int i = 0; i < fin.size(); i++) { NavText.draw(ctx, host, tr, fin.get(i), x + 6, ly, i == 0 ? 0xFFFFFFFF : 0xFFC2C8D4, true); ly += 10; }
        ctx.method_51452();
        ctx.method_51448().method_22909();
    }

}
