/*
 * Draws the player profile page inside NavScreen's content area. A left panel shows the 3D player
 * body, the player's name and tab-list name, and the right side is split into two columns of
 * label/value rows. Geometry, accent colour and hover position come from the host, and live values
 * come from the client player, world and player-list entry. Currency strings come from
 * TemplateState. The section and stat helpers stack rows by returning or advancing a y cursor, so
 * each column is laid out top to bottom in one pass.
 */
package com.galbedex.nav;

import com.galbedex.net.TemplatePayload;
import com.galbedex.net.TemplateState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_640;

@Environment(EnvType.CLIENT)
final class ProfileView {
    private final NavScreen host;

    ProfileView(NavScreen host) { this.host = host; }

    void draw(class_332 ctx, class_327 tr) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn until a client player exists, since most rows read from it.
        if (mc.field_1724 == null) return;
        int acc = host.accent;
        int cx0 = host.scrX0 + 12, cy0 = host.scrY0 + host.headerH + 6;
        int cx1 = host.scrX1 - 12, cy1 = host.scrY1 - 8;
        // Player-list entry for the local player; it is null without a network handler, in which
        // case rank, ping and mode fall back.
        class_640 ple = mc.method_1562() == null ? null
                : mc.method_1562().method_2871(mc.field_1724.method_5667());

        // The left panel takes 38% of the inner width, which runs 12 px in from each side of the
        // host screen.
        int lx0 = cx0, lx1 = cx0 + Math.round((cx1 - cx0) * 0.38f);
        panel(ctx, lx0, cy0, lx1, cy1, acc, 0xEE0A1018);
        ctx.method_25296(lx0 + 2, cy0 + 2, lx1 - 2, cy0 + (cy1 - cy0) / 2,
                0x22224A6E, 0x00000000);
        int nameBandH = 30;
        // The body fills the panel above a 30 px band reserved for name and rank, and receives the
        // host's hover position.
        PlayerBody3D.render(ctx, mc.field_1724, lx0 + 4, cy0 + 4, lx1 - 4, cy1 - nameBandH,
                host.mouseXHover, host.mouseYHover);
        ctx.method_25294(lx0 + 2, cy1 - nameBandH, lx1 - 2, cy1 - 2, 0x9E060A10);
        ctx.method_25294(lx0 + 2, cy1 - nameBandH, lx1 - 2, cy1 - nameBandH + 1, NavDraw.withAlpha(acc, 102));
        int anchoBanda = (lx1 - lx0) - 8;
        String name = NavText.trim(tr, mc.field_1724.method_7334().getName(), anchoBanda);
        // Centred by subtracting half the text width from the panel midpoint, after trimming to
        // the band width minus 8.
        ctx.method_51439(tr, class_2561.method_43470(name), (lx0 + lx1) / 2 - tr.method_1727(name) / 2, cy1 - nameBandH + 6, 0xFFFFFFFF, true);
        class_2561 rank = ple != null ? ple.method_2971() : null;
        // Uses the tab-list display name when one is set, else the translated player label.
        String rankS = NavText.trim(tr, rank != null ? rank.getString() : NavScreen.tr("infopanel.profile.player"), anchoBanda);
        ctx.method_51439(tr, class_2561.method_43470(rankS), (lx0 + lx1) / 2 - tr.method_1727(rankS) / 2, cy1 - nameBandH + 18, acc, true);

        int rx0 = lx1 + 12, rx1 = cx1;
        // Two equal columns with a 14 px gap: 314 px of width gives colW 150.
        int gap = 14, colW = (rx1 - rx0 - gap) / 2;
        int xa = rx0, xb = rx0 + colW + gap;
        int lh = 12, top = cy0 + 4;

        String money = TemplateState.value("coin", "money");
        String gems = TemplateState.value("essence", "gem", "flame");
        String coins = TemplateState.value("ucoin");
        TemplatePayload t = TemplateState.current;

        {
            int ya = top;
            ya = section(ctx, tr, xa, ya, colW, acc, NavScreen.tr("infopanel.profile.sec_state"));
            stat(ctx, tr, xa, ya, colW, NavScreen.tr("infopanel.profile.health"),
                    (int) Math.ceil(mc.field_1724.method_6032()) + "/" + (int) mc.field_1724.method_6063(), 0xFFE0655B);
            ya += lh;
            int food = 0;
            // Hunger stays 0 if reading it throws.
            try { food = mc.field_1724.method_7344().method_7586(); } catch (Throwable ignored) {}
            stat(ctx, tr, xa, ya, colW, NavScreen.tr("infopanel.profile.hunger"), food + "/20", 0xFFCFA46A);
            ya += lh;
            stat(ctx, tr, xa, ya, colW, NavScreen.tr("infopanel.profile.level"), Integer.toString(mc.field_1724.field_7520), 0xFF7ED957);
            ya += lh;
            stat(ctx, tr, xa, ya, colW, NavScreen.tr("infopanel.profile.armor"),
                    Integer.toString(mc.field_1724.method_6096()), 0xFF9AB4CF);
            ya += lh + 4;

            ya = section(ctx, tr, xa, ya, colW, acc, NavScreen.tr("infopanel.profile.sec_economy"));
            stat(ctx, tr, xa, ya, colW, NavScreen.tr("infopanel.profile.money"), money, 0xFFF2C94C);
            ya += lh;
            stat(ctx, tr, xa, ya, colW, NavScreen.tr("infopanel.profile.gems"), gems, 0xFF8AD4FF);
            ya += lh;
            stat(ctx, tr, xa, ya, colW, NavScreen.tr("infopanel.profile.ucoins"), coins, 0xFFB98AEE);
            ya += lh;
        }
        {
            int yb = top;
            yb = section(ctx, tr, xb, yb, colW, acc, NavScreen.tr("infopanel.profile.sec_location"));
            // Shows only the path of the dimension key, or a dash when there is no world.
            String dim = mc.field_1687 != null ? mc.field_1687.method_27983().method_29177().method_12832() : "—";
            stat(ctx, tr, xb, yb, colW, NavScreen.tr("infopanel.profile.world"), dim, 0xFFCFCFD6);
            yb += lh;
            String biome = "—";
            try {
                // Biome key path at the player's block position; stays a dash when the key is
                // absent or the lookup throws.
                if (mc.field_1687 != null)
                    biome = mc.field_1687.method_23753(mc.field_1724.method_24515()).method_40230()
                            .map(k -> k.method_29177().method_12832()).orElse("—");
            } catch (Throwable ignored) {}
            stat(ctx, tr, xb, yb, colW, NavScreen.tr("infopanel.profile.biome"), biome, 0xFFCFCFD6);
            yb += lh;
            int bx = mc.field_1724.method_31477(), by = mc.field_1724.method_31478(),
                    bz = mc.field_1724.method_31479();
            // Section-sign codes colour the numbers dark grey and the slashes grey.
            ctx.method_51433(tr,
                    "§8" + bx + " §7/ §8" + by + " §7/ §8" + bz,
                    xb, yb, 0xFFB9C0CC, true);
            yb += lh + 4;

            yb = section(ctx, tr, xb, yb, colW, acc, NavScreen.tr("infopanel.profile.sec_connection"));
            int ping = ple != null ? ple.method_2959() : 0;
            // Ping under 80 ms is green, under 200 yellow, otherwise red; a missing entry shows 0
            // in green.
            int pcol = ping < 80 ? 0xFF57D06A : ping < 200 ? 0xFFF2C94C : 0xFFE05050;
            stat(ctx, tr, xb, yb, colW, NavScreen.tr("infopanel.profile.ping"), ping + " ms", pcol);
            yb += lh;
            String gm = "—";
            // The mode name stays a dash when there is no entry or no game mode.
            try { if (ple != null && ple.method_2958() != null) gm = ple.method_2958().method_8381(); } catch (Throwable ignored) {}
            stat(ctx, tr, xb, yb, colW, NavScreen.tr("infopanel.profile.mode"), gm, 0xFFCFCFD6);
            yb += lh + 4;
        }
    }

    /**
     * Rounded fill with two borders: a faint one 1 px outside at radius 9 and a stronger one on
     * the edge.
     */
    private void panel(class_332 ctx, int x0, int y0, int x1, int y1, int acc, int fill) {
        NavDraw.fillRoundRect(ctx, x0, y0, x1, y1, 8, fill);
        NavDraw.roundRectBorder(ctx, x0 - 1, y0 - 1, x1 + 1, y1 + 1, 9, NavDraw.withAlpha(acc, 48));
        NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, 8, NavDraw.withAlpha(acc, 192));
    }

    /**
     * Draws an uppercase accent title with a rule 10 px below and returns y + 14, the first row
     * position under the rule.
     */
    private int section(class_332 ctx, class_327 tr, int x, int y, int w, int acc, String title) {
        ctx.method_51439(tr, class_2561.method_43470(title.toUpperCase()), x, y, acc, true);
        ctx.method_25294(x, y + 10, x + w, y + 11, NavDraw.withAlpha(acc, 85));
        return y + 14;
    }

    /**
     * The label sits on the left in grey and the value is right-aligned to x + w. The value is
     * trimmed to the width left after the label and a 6 px gap, never under 8 px, so a 150 px row
     * with a 40 px label allows 104 px.
     */
    private void stat(class_332 ctx, class_327 tr, int x, int y, int w, String label, String value, int col) {
        int lw = tr.method_1727(label);
        ctx.method_51433(tr, "§7" + label, x, y, 0xFF9AA0AE, true);
        String v = tr.method_27523(value, Math.max(8, w - lw - 6));
        int vw = tr.method_1727(v);
        ctx.method_51439(tr, class_2561.method_43470(v), x + w - vw, y, col, true);
    }
}
