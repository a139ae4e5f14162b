/*
 * Lays out, draws and applies the tablet's settings rows. rows() rebuilds the list from the live
 * config and the server policy on each call, so labels and switch states match current values.
 * layout() writes one rectangle per row into the host's rowRects in two columns, and draw and
 * click address rows by the same index. A click toggles or cycles a preference and saves the
 * config, while the stored toggle time makes the switch slide.
 */
package com.galbedex.nav;

import com.galbedex.InfoPanelClient;
import com.galbedex.PanelConfig;
import com.galbedex.hud.ScoreboardHud;
import com.galbedex.net.NavPayload;
import com.galbedex.net.Prefs;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;

/** Settings view drawing, extracted from NavScreen.
 *  State (rowRects/hoveredRow) lives on the host; this class lays out
 *  and draws the rows and applies toggles onto PanelConfig (+ side effect of
 *  the HUD flag). */
@Environment(EnvType.CLIENT)
final class NavSettingsView {
    private final NavScreen host;
    NavSettingsView(NavScreen host) { this.host = host; }

    void layout() {
        int n = rows().length;
        // Row i goes in column i%2 and row i/2. With a grid 408 px wide, colW is 200 and row 3
        // sits at gx0+208, gy0+26.
        int colW = (host.gx1 - host.gx0 - 8) / 2, rowH = 22, gap = 4;
        host.rowRects = new int[n][4];
        for (int i = 0; i < n; i++) {
            host.rowRects[i] = new int[]{host.gx0 + (i % 2) * (colW + 8),
                    host.gy0 + (i / 2) * (rowH + gap), colW, rowH};
        }
    }

    /** A settings row: label + value text or SWITCH (pill),
     *  + EXPLANATION shown as the hint while hovered. */
    @Environment(EnvType.CLIENT)
    private record Fila(String etiqueta, String valor, Boolean encendido, String explica) {
        /**
         * A null encendido marks a row that shows value text; a non-null one draws a switch.
         */
        static Fila texto(String etiqueta, String valor) { return new Fila(etiqueta, valor, null, ""); }
        static Fila texto(String etiqueta, String valor, String explica) {
            return new Fila(etiqueta, valor, null, explica);
        }
        static Fila interruptor(String etiqueta, boolean on) { return new Fila(etiqueta, "", on, ""); }
        static Fila interruptor(String etiqueta, boolean on, String explica) {
            return new Fila(etiqueta, "", on, explica);
        }
    }

    private Fila[] rows() {
        Prefs cfg = PanelConfig.get();
        NavPayload.Policy policy = host.policy();
        boolean wF = policy.wallpaper() >= 0; // server FORCES the wallpaper
        String lock = " §7(server)";
        // The array order is the contract with click(): switch cases 0 to 6 rely on these
        // positions.
        return new Fila[]{
                Fila.texto(NavScreen.tr("infopanel.set.wallpaper"),
                        nombreFondo(host.effWallpaper()) + (wF ? lock : ""),
                        NavScreen.tr("infopanel.set.wallpaper.ayuda")),
                Fila.interruptor(NavScreen.tr("infopanel.set.sounds"), cfg.navSounds,
                    NavScreen.tr("infopanel.set.sounds.ayuda")),
                Fila.interruptor(NavScreen.tr("infopanel.set.anims"), cfg.navAnim,
                    NavScreen.tr("infopanel.set.anims.ayuda")),
                Fila.interruptor(NavScreen.tr("infopanel.set.portraits"), cfg.portraits3d,
                    NavScreen.tr("infopanel.set.portraits.ayuda")),
                Fila.interruptor(NavScreen.tr("infopanel.set.hud"), cfg.hudEnabled,
                    NavScreen.tr("infopanel.set.hud.ayuda")),
                Fila.interruptor(NavScreen.tr("infopanel.set.pista"), cfg.pistaTablet,
                        NavScreen.tr("infopanel.set.pista.ayuda")),
                Fila.texto(NavScreen.tr("infopanel.set.move"),
                    NavScreen.tr("infopanel.val.open"), NavScreen.tr("infopanel.set.move.ayuda")),
        };
    }

    /** Wallpaper count = those detected (at least 1). */
    private int numFondos() { return Math.max(1, ImageStore.count()); }

    /** Readable name from the image name ("01_cities" → "Cities"). */
    private String nombreFondo(int n) {
        ImageStore.Wall w = ImageStore.fondo(n);
        // When no image exists for the index, the 1-based number is shown.
        if (w == null) return String.valueOf(n + 1);
        String nom = w.nombre;
        int gu = nom.indexOf('_');
        // An underscore only at index 1 or 2 counts as a prefix: "01_cities" becomes "Cities", but
        // "city_map" keeps its underscore and becomes "City_map".
        if (gu > 0 && gu < 3) nom = nom.substring(gu + 1); // strip the "01_" prefix
        return nom.isEmpty() ? String.valueOf(n + 1)
                : Character.toUpperCase(nom.charAt(0)) + nom.substring(1);
    }

    // ----- TOGGLE ANIMATION: the switch SLIDES instead of snapping -----
    private final long[] tocadaEn = new long[8]; // when each row was last toggled
    private static final long DESLIZ_MS = 130;

    void draw(class_332 g, class_327 tr, long now) {
        Fila[] rows = rows();
        // The loop is bounded by both arrays, so a rowRects from an older layout cannot index past
        // the rows.
        for (int i = 0; i < rows.length && i < host.rowRects.length; i++) {
            int[] r = host.rowRects[i];
            // Rows are offset by (1 - rowPop) × 5 px, so they sit 5 px low at 0 and settle into
            // place at 1.
            int y = r[1] + (int) ((1f - host.rowPop(now, i)) * 5);
            boolean hot = i == host.hoveredRow;
            host.drawRowBg(g, r[0], y, r[0] + r[2], y + r[3]);
            NavDraw.focusMark(g, r[0], y, r[0] + r[2], y + r[3], host.accent, host.alfaFoco(i, now));
            g.method_51433(tr, rows[i].etiqueta(), r[0] + 7, y + (r[3] - 8) / 2, NavStyle.txt1(), true);
            if (rows[i].encendido() != null) {
                NavDraw.switchPill(g, r[0] + r[2] - 7, y + r[3] / 2, rows[i].encendido(), desliz(i, now), host.accent);
            } else {
                // Value text is right-aligned 7 px inside the row.
                int vw = tr.method_1727(rows[i].valor());
                g.method_51433(tr, rows[i].valor(), r[0] + r[2] - 7 - vw, y + (r[3] - 8) / 2,
                        hot ? NavStyle.txtFuerte() : host.accent, true);
            }
        }
        // Falls back to a fixed hint when no row is hovered or the hovered row has no explanation.
        String ayuda = host.hoveredRow >= 0 && host.hoveredRow < rows.length
                && !rows[host.hoveredRow].explica().isEmpty()
                ? rows[host.hoveredRow].explica() : "el nav lo define el SERVIDOR";
        host.hint(g, tr, ayuda);
    }

    /** Toggle slide progress (0→1 by ease-out) of row `i` from its last toggle.
     *  With animations off, jumps directly to the final position. */
    private float desliz(int i, long now) {
        // A zero time means the row was never toggled, so the switch is drawn fully in place.
        if (!PanelConfig.get().navAnim || tocadaEn[i] == 0) return 1f;
        // 65 ms after a toggle the raw progress is 0.5, before easing.
        return NavDraw.easeOut(NavDraw.clamp01((now - tocadaEn[i]) / (float) DESLIZ_MS));
    }

    void click(int i) {
        Prefs cfg = PanelConfig.get();
        // The time is recorded before the lock check, so it is also set for the locked wallpaper
        // and the editor row.
        if (i >= 0 && i < tocadaEn.length) tocadaEn[i] = System.currentTimeMillis(); // starts the slide
        NavPayload.Policy policy = host.policy();
        if (i == 0 && policy.wallpaper() >= 0) {
            host.playUi(class_3417.field_14624, 0.6f, 0.4f);
            return; // wallpaper LOCKED by the server
        }
        switch (i) {
            case 0 -> { // cycles the wallpaper
                // Steps to the next wallpaper, wrapping around: with 3 wallpapers, index 2 goes to
                // 0; the choice is stored by name, not by index.
                cfg.wallpaper = ImageStore.nombreDe(
                        (host.effWallpaper() + 1) % numFondos());
                PanelConfig.save();
            }
            case 1 -> { cfg.navSounds = !cfg.navSounds; PanelConfig.save(); }
            case 2 -> { cfg.navAnim = !cfg.navAnim; PanelConfig.save(); }
            case 3 -> { // 3D portraits
                cfg.portraits3d = !cfg.portraits3d; PanelConfig.save();
            }
            case 4 -> { // on-screen HUD (scoreboard)
                cfg.hudEnabled = !cfg.hudEnabled;
                // The HUD flag is copied so the change shows without a restart.
                ScoreboardHud.enabled = cfg.hudEnabled; // takes effect live
                PanelConfig.save();
            }
            case 5 -> { // tablet hint
                cfg.pistaTablet = !cfg.pistaTablet; PanelConfig.save();
            }
            case 6 -> { // opens the editor
                InfoPanelClient.requestOpenEditor();
                // Returns early, so the toggle sound below is not played when the editor opens.
                host.beginClose();
                return;
            }
            default -> { }
        }
        host.playUi(class_3417.field_15015, 1.3f, 0.35f); // confirm the toggle
    }
}
