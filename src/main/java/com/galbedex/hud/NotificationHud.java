/*
 * Keeps server notices in the local history and, when at least one unread notice has an id never
 * announced before, shows a short toast that slides in from the left, stays, then fades out.
 * onNavUpdate reads NavState.current and sets the static toast fields, and render reads them each
 * frame from wall-clock time. reset clears the announced ids and hides the toast, so every notice
 * that is still unread can be announced again.
 */
package com.galbedex.hud;

import com.galbedex.PanelConfig;
import com.galbedex.nav.NoticeHistory;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;
import com.galbedex.net.Prefs;
import com.galbedex.net.TemplateState;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_9779;

/**
 * Toast de notificaciones del servidor.
 *
 * Cuando llega una notificacion NUEVA sin leer (por id, una sola vez) sale
 * un toast que entra deslizandose desde la izquierda, se muestra unos
 * segundos y se desvanece.
 */
@Environment(EnvType.CLIENT)
public final class NotificationHud {

    private NotificationHud() {}

    /** Campana 20x20. */
    private static final class_2960 BELL =
            class_2960.method_60655("infopanel", "textures/nav/bell.png");

    /** Duracion del toast normal. */
    private static final long DURATION = 6_000;
    /** Desvanecido final y entrada deslizante. */
    private static final long FADE = 450;
    /**
     * Length of the slide-in, in milliseconds from toastStart.
     */
    private static final long SLIDE = 260;

    /**
     * A toastUntil below zero means no toast is showing; both times are System.currentTimeMillis
     * values.
     */
    private static long toastStart = -1;
    private static long toastUntil = -1;
    private static String toastText = "";
    /**
     * Highest type among the newly announced notices; 2 or more is treated as urgent.
     */
    private static int toastType;

    /** Ids ya avisadas; acotado a 512, las mas viejas se descartan solas. */
    private static final Set<String> toasted = Collections.newSetFromMap(
            new LinkedHashMap<String, Boolean>(64, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Boolean> e) {
                    // The map is access-ordered, so re-adding an id that is still present moves it
                    // to the newest end, and only ids left unseen for 512 newer ones are dropped.
                    return size() > 512;
                }
            });

    /** Cada aviso va al historial; si hay nuevos sin leer, sale el toast. */
    public static void onNavUpdate() {
        Prefs c = PanelConfig.get();
        NoticeHistory hist = NoticeHistory.get();

        int unread = 0;
        int newType = 0;
        boolean isNew = false;
        for (NavPayload.Notice n : notices()) {
            // Each notice goes to the history whether read or not.
            hist.add(n);
            // unread counts every unread notice in the payload, not just new ones, while isNew
            // needs an id not yet in toasted.
            if (!c.readNotes.contains(n.id())) {
                unread++;
                if (toasted.add(n.id())) {
                    isNew = true;
                    newType = Math.max(newType, n.type());
                }
            }
        }
        // Three unread notices with one new id still toast, reading "Tienes 3 notificaciones";
        // unread notices that were all announced before stay silent.
        if (!isNew || unread <= 0) return;

        toastType = newType;
        // Urgent toasts last 15 seconds instead of 6.
        long dur = newType >= 2 ? 15_000 : DURATION;
        toastText = newType >= 2
                ? "¡Aviso urgente!"
                : (unread == 1 ? "Tienes una notificación"
                               : "Tienes " + unread + " notificaciones");
        long now = System.currentTimeMillis();
        toastStart = now;
        toastUntil = now + dur;

        class_310 mc = class_310.method_1551();
        // The sound plays only when a sound manager exists and nav sounds are enabled.
        if (mc.method_1483() != null && PanelConfig.get().navSounds) {
            // Ding de campana; urgente: mas grave.
            float pitch = newType >= 2 ? 0.9f : 1.3f;
            mc.method_1483().method_4873(class_1109
                    .method_4757(class_3417.field_14793.comp_349(), pitch, 0.6f));
        }
    }

    /** Olvida los avisos ya mostrados y oculta el toast; el historial no se toca. */
    public static void reset() { toasted.clear(); toastUntil = -1; toastStart = -1; }

    private static List<NavPayload.Notice> notices() {
        NavPayload n = NavState.current;
        // A missing payload or notice list reads as empty.
        return n != null && n.notices() != null ? n.notices() : List.of();
    }

    public static void render(class_332 ctx, class_9779 tick) {
        // Time keeps running while the toast is hidden, so it can expire without being shown.
        if (!ServidoresDeInfoPanel.aqui() || toastUntil < 0) return;
        long now = System.currentTimeMillis();
        long t = now - toastStart;
        long total = toastUntil - toastStart;
        // Expiry clears toastUntil so later frames return early.
        if (t >= total) { toastUntil = -1; return; }

        class_310 mc = class_310.method_1551();
        class_327 tr = mc.field_1772;
        // Urgente = rojo fijo; normal = acento del tema.
        int accent = toastType >= 2 ? 0xFFE05050
                : ScoreboardHud.themeAccent(PanelConfig.get().navAccent >= 0
                        ? PanelConfig.get().navAccent
                        : (TemplateState.current != null
                        ? TemplateState.current.acentoTablet() : 0));

        int tw = tr.method_1727(toastText);
        // 26 pixels hold the bell and the gap before the text, and 8 pad the right; text 100 wide
        // gives a box 134 wide.
        int boxW = 26 + tw + 8;
        int boxH = 20;
        // Desliza desde la izquierda.
        float inP = easeOut(clamp01(t / (float) SLIDE));
        // Fading starts FADE before the end; a 6000 ms toast fades from 5550 to 6000.
        float outP = clamp01((t - (total - FADE)) / (float) FADE);
        float alpha = 1f - outP;
        // At t 0 a 134-wide box starts at x -140, fully off screen, and eases to x 6.
        int x = (int) (6 - (1f - inP) * (boxW + 12));
        int y = 6;

        fillRound(ctx, x, y, x + boxW, y + boxH, mul(0xEE121317, alpha));
        ctx.method_25294(x, y + 3, x + 2, y + boxH - 3, mul(0xFF000000 | (accent & 0xFFFFFF), alpha));
        outline(ctx, x, y, x + boxW, y + boxH, mul(0x66000000 | (accent & 0xFFFFFF), alpha));

        drawBell(ctx, x + 14, y + boxH / 2, alpha);
        // Text alpha never drops below 0.15 of full during the fade.
        ctx.method_51433(tr, toastText, x + 26, y + (boxH - 8) / 2,
                mul(0xFFFFFFFF, Math.max(0.15f, alpha)), false);
    }

    /** Campana 20x20 centrada en (cx, cy), a escala 0.7. */
    private static void drawBell(class_332 ctx, int cx, int cy, float alpha) {
        RenderSystem.enableBlend();
        // The shader colour carries the fade into the texture and is reset afterwards so later
        // draws are not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        float s = 0.70f;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(cx, cy, 0);
        ctx.method_51448().method_22905(s, s, 1f);
        // Drawing at -10, -10 after the translate centres the 20x20 bell on (cx, cy), so the scale
        // shrinks it about its centre.
        ctx.method_25290(BELL, -10, -10, 0.0f, 0.0f, 20, 20, 20, 20);
        ctx.method_51448().method_22909();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private static void fillRound(class_332 ctx, int x0, int y0, int x1, int y1, int color) {
        // A fully transparent colour draws nothing; otherwise a centre band and side strips leave
        // 2-pixel notches, and single pixels round each corner.
        if ((color >>> 24) == 0) return;
        ctx.method_25294(x0 + 2, y0, x1 - 2, y1, color);
        ctx.method_25294(x0, y0 + 2, x0 + 2, y1 - 2, color);
        ctx.method_25294(x1 - 2, y0 + 2, x1, y1 - 2, color);
        ctx.method_25294(x0 + 1, y0 + 1, x0 + 2, y0 + 2, color);
        ctx.method_25294(x1 - 2, y0 + 1, x1 - 1, y0 + 2, color);
        ctx.method_25294(x0 + 1, y1 - 2, x0 + 2, y1 - 1, color);
        ctx.method_25294(x1 - 2, y1 - 2, x1 - 1, y1 - 1, color);
    }

    private static void outline(class_332 ctx, int x0, int y0, int x1, int y1, int color) {
        if ((color >>> 24) == 0) return;
        // The outline follows the same notched shape, leaving the corner pixels out.
        ctx.method_25294(x0 + 2, y0, x1 - 2, y0 + 1, color);
        ctx.method_25294(x0 + 2, y1 - 1, x1 - 2, y1, color);
        ctx.method_25294(x0, y0 + 2, x0 + 1, y1 - 2, color);
        ctx.method_25294(x1 - 1, y0 + 2, x1, y1 - 2, color);
    }

    private static int mul(int argb, float f) {
        // Only the alpha byte is scaled, with f clamped to 0..1; 0xEE at 0.5 becomes 0x77.
        int a = (int) (((argb >>> 24) & 0xFF) * clamp01(f));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    private static float clamp01(float v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }

    /**
     * A cubic ease-out, fast at first then settling; t 0.5 gives 0.875.
     */
    private static float easeOut(float t) { float u = 1f - t; return 1f - u * u * u; }
}
