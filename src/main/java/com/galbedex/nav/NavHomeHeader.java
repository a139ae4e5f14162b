package com.galbedex.nav;

import com.galbedex.hud.ScoreboardHud;
import com.galbedex.net.PanelRow;
import com.galbedex.net.TemplateState;

import java.time.LocalTime;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_640;

/**
 * Cabecera de la home: avatar 3D, saludo, rango, monedas (del cache TemplateState),
 * hora, iconos de enlaces (Discord, tienda, wiki) y campana de notificaciones.
 */
@Environment(EnvType.CLIENT)
final class NavHomeHeader {

    private static final int ICONO_CABECERA = 16;   // campana, discord, tienda y wiki
    private static final int LINEA          = 11;   // interlineado del bloque de texto
    private static final int LADO_MONEDA    = 9;    // icono cuadrado junto a cada moneda

    private final NavScreen host;
    /** Zonas clicables de la cabecera. */
    private int[] notifRect = new int[0], discordRect = new int[0],
            tiendaRect = new int[0], wikiRect = new int[0], avatarRect = new int[0];

    NavHomeHeader(NavScreen host) { this.host = host; }

    /** Cabecera en 3 zonas: avatar 3D (izq), saludo + rango + monedas (centro),
     *  hora + enlaces + campana (der). Filete por debajo. */
    void draw(class_332 ctx, class_327 tr) {
        class_310 mc = class_310.method_1551();
        int accent = host.accent;
        int sh = host.scrY1 - host.scrY0;
        int hx0 = host.scrX0, hx1 = host.scrX1;
        // The header band takes 40% of the panel height. With sh = 200 the divider sits 80 px
        // below scrY0.
        int divY = host.scrY0 + Math.round(sh * 0.39999998f);   // filete bajo la cabecera

        int bandMid = (host.scrY0 + divY) / 2;            // centro de banda
        // The avatar radius is 15% of the panel height, and the avatar is centred vertically in
        // the band. With sh = 200, bandMid is scrY0 + 40 and avR = 30.
        int avR = Math.round(sh * 0.150f);
        int avCy = bandMid;
        // The left margin repeats the gap above the avatar, so spacing is even, and never drops
        // under 4 px. With sh = 200 it is max(4, 10) = 10, so avCx = hx0 + 40.
        int margen = Math.max(4, (avCy - avR) - host.scrY0);
        int avCx = hx0 + margen + avR;
        int ax0 = avCx - avR, ay0 = avCy - avR, ax1 = avCx + avR, ay1 = avCy + avR;
        final int RADIO = 9;   // radio de las esquinas del cuadro del avatar
        // This is rebuilt every frame, and click() tests whatever the last draw stored. Every hit
        // rectangle starts as an empty array until the first draw.
        avatarRect = new int[]{ax0, ay0, ax1 - ax0, ay1 - ay0};
        boolean avHot = host.inR(host.mouseXHover, host.mouseYHover, avatarRect);

        // The fill is inset 1 px with a radius 1 smaller, so it stays inside the ring drawn after
        // the head.
        NavDraw.fillRoundRect(ctx, ax0 + 1, ay0 + 1, ax1 - 1, ay1 - 1, RADIO - 1, 0xFF0A1420);
        // The head is drawn before the ring so the ring overlaps its edge. Nothing is drawn
        // without a local player.
        if (mc.field_1724 != null) PlayerHead3D.render(ctx, mc.field_1724.method_52814().comp_1626(), avCx, avCy, avR,
                host.mouseXHover, host.mouseYHover);
        // aro redondeado que sigue las esquinas del cuadro; al pasar el raton
        // se ilumina (triple trazo + brillo) en vez de ensancharse.
        if (avHot) {
            NavDraw.roundRectBorder(ctx, ax0 - 2, ay0 - 2, ax1 + 2, ay1 + 2, RADIO + 2, NavDraw.withAlpha(NavScreen.GLOW, 85));
            NavDraw.roundRectBorder(ctx, ax0 - 1, ay0 - 1, ax1 + 1, ay1 + 1, RADIO + 1, NavScreen.GLOW);
            NavDraw.roundRectBorder(ctx, ax0, ay0, ax1, ay1, RADIO, NavScreen.GLOW);
        } else {
            NavDraw.roundRectBorder(ctx, ax0 - 1, ay0 - 1, ax1 + 1, ay1 + 1, RADIO + 1, NavDraw.withAlpha(accent, 0x38));
            NavDraw.roundRectBorder(ctx, ax0, ay0, ax1, ay1, RADIO, accent);
        }

        // The tab-list entry is looked up only when both the connection and the player exist.
        // Otherwise it is null and the rank falls back to "—".
        class_640 ple = (mc.method_1562() != null && mc.field_1724 != null)
                ? mc.method_1562().method_2871(mc.field_1724.method_5667()) : null;
        // The name is empty without a player, so soloElRango strips nothing from the display name.
        String name = mc.field_1724 != null ? mc.field_1724.method_7334().getName() : "";
        String rango = soloElRango(ple, name);

        // Bloque central: saludo, rango y una linea por moneda, centrado en la banda.
        List<PanelRow> monedas = TemplateState.monedas();
        int tx = avCx + avR + 12;
        // Two fixed lines (greeting and rank) plus one line per currency. This count drives the
        // vertical centring below.
        int nLineas = 2 + monedas.size();
        // Primera linea subida 1 px respecto al centrado exacto.
        int ty = bandMid - (nLineas * LINEA) / 2 + 1;

        // Ancho disponible para el texto del centro, dejando hueco al bloque de la derecha.
        int anchoTxt = Math.max(40, (hx1 - 46) - tx);

        // Saludo: el nombre resaltado.
        dibujaRecortado(ctx, tr, "§f" + NavScreen.tr("infopanel.home.welcome") + " §b" + name, tx, ty, anchoTxt, 0xFFFFFFFF);
        // Rango
        dibujaRecortado(ctx, tr, "§7" + NavScreen.tr("infopanel.home.rank") + ": §f" + rango, tx, ty + LINEA, anchoTxt, 0xFFC8D4E0);
        // Monedas: icono + "nombre: valor", valor con su color de plantilla.
        // El texto se desplaza si el icono se pudo dibujar.
        int my = ty + LINEA + LINEA;
        for (PanelRow r : monedas) {
            int textoX = tx;
            // dibujaIcono reports whether it drew anything. Only then does the text shift right by
            // 9 + 3 = 12 px.
            if (ImageStore.dibujaIcono(ctx, r.icon(), tx, my - 1, LADO_MONEDA))
                textoX = tx + LADO_MONEDA + 3;
            String etq = r.label() + ": ";
            // The label width shrinks by that shift, so icon plus text stays within anchoTxt.
            dibujaRecortado(ctx, tr, "§7" + etq, textoX, my, anchoTxt - (textoX - tx), 0xFFC8D4E0);
            int vx = textoX + tr.method_1727(etq);
            // The value always gets at least 10 px, even when the label has used up the available
            // width.
            dibujaRecortado(ctx, tr, r.value(), vx, my, Math.max(10, anchoTxt - (vx - tx)), ScoreboardHud.colorFor(r.color()));
            my += LINEA;
        }

        String clock = NavFormat.hhmm(LocalTime.now());
        // Iconos de la derecha, de derecha a izquierda desde el borde del panel:
        // campana, discord, tienda, wiki y por ultimo la hora.
        ImageStore.Img camp = ImageStore.icono("bell");
        if (camp == null) camp = ImageStore.icono("notificaciones");
        // Without an image the bell is laid out as 14 px.
        int ladoCamp = camp != null ? camp.ladoPara(ICONO_CABECERA) : 14;
        // The bell sits half its side plus 2 px in from the right and top edges, at least 10 and 9
        // px. With ladoCamp = 16 it is at hx1 - 10, scrY0 + 10.
        int bellCx = hx1 - Math.max(10, ladoCamp / 2 + 2);
        int bellCy = host.scrY0 + Math.max(9, ladoCamp / 2 + 2);
        // An image with zero width is treated as missing and falls back to the built-in texture.
        if (camp != null && camp.w() > 0) {
            host.drawIconDuro(ctx, camp.id(), bellCx, bellCy, ladoCamp, camp.w());
        } else {
            host.drawIconSmooth(ctx, host.tex("hd_bell"), bellCx, bellCy, ICONO_CABECERA, 32);
        }
        // Numero de avisos sin leer, pegado a la esquina de la campana.
        int unread = host.unreadCount();
        int esquina = 6;
        // The badge appears only for a positive count.
        if (unread > 0) NavDraw.drawBadge(ctx, tr, bellCx + esquina, bellCy - esquina, unread);
        // Zona clicable (slot cuadrado de la campana, >= 16px).
        int hitCamp = Math.max(ICONO_CABECERA, 18);
        notifRect = new int[]{bellCx - hitCamp / 2, bellCy - hitCamp / 2, hitCamp, hitCamp};
        // A la izquierda de la campana: Discord, tienda y wiki (si tienen enlace).
        int hueco = ladoCamp / 2 + 11;   // separacion entre campana y discord
        int relojX = bellCx - hueco + 7; // posicion de la hora si no hay discord
        // Discord only needs a non-blank link, while the shop and wiki must pass Enlaces.valido.
        if (!Enlaces.discord.isBlank()) {
            int dCx = bellCx - hueco;
            ImageStore.Img propio = ImageStore.icono("discord");
            if (propio != null && propio.w() > 0) {
                host.drawIconAjustado(ctx, propio.id(), dCx, bellCy,
                        propio.ladoPara(ICONO_CABECERA), propio.w());
            } else host.drawIconNativo(ctx, host.tex("discord"), dCx, bellCy, ICONO_CABECERA, ICONO_CABECERA);
            // Each link icon gets an 18×18 hit square centred on it, independent of the drawn
            // size.
            discordRect = new int[]{dCx - 9, bellCy - 9, 18, 18};
            // Every shown icon moves the clock anchor 13 px left, and the next icon centres 9 px
            // beyond that, so icons are 22 px apart. Example: dCx = bellCx - 19, then tCx = bellCx
            // - 41.
            relojX = dCx - 13;
        } else discordRect = new int[0];
        if (Enlaces.valido(Enlaces.tienda)) {
            int tCx = relojX - 9;
            // Icono propio del pack si existe; si no, el icono de la app "tienda".
            ImageStore.Img carro = ImageStore.icono("carrito");
            if (carro == null) carro = ImageStore.icono("tienda");
            if (carro != null && carro.w() > 0) {
                host.drawIconAjustado(ctx, carro.id(), tCx, bellCy,
                        carro.ladoPara(ICONO_CABECERA), carro.w());
            } else host.drawAppIcon(ctx, "tienda", tCx, bellCy, ICONO_CABECERA);
            tiendaRect = new int[]{tCx - 9, bellCy - 9, 18, 18};
            relojX = tCx - 13;
        } else tiendaRect = new int[0];
        if (Enlaces.valido(Enlaces.wiki)) {
            int wCx = relojX - 9;
            // Icono propio del pack si existe; si no, el icono de la app "wiki".
            ImageStore.Img wiki = ImageStore.icono("wiki");
            if (wiki != null && wiki.w() > 0) {
                host.drawIconAjustado(ctx, wiki.id(), wCx, bellCy,
                        wiki.ladoPara(ICONO_CABECERA), wiki.w());
            } else host.drawAppIcon(ctx, "wiki", wCx, bellCy, ICONO_CABECERA);
            wikiRect = new int[]{wCx - 9, bellCy - 9, 18, 18};
            relojX = wCx - 13;
        } else wikiRect = new int[0];
        // La hora va la ultima (mas a la izquierda de todos), con sombra.
        int cw = tr.method_1727(clock);
        // The clock is right-aligned at relojX. 9 / 2 is 4 in integer maths, so the text starts 4
        // px above the icon centre.
        ctx.method_51439(tr, class_2561.method_43470(clock), relojX - cw, bellCy - 9 / 2, 0xFF8FE7FF, true);

        // Two fades run from the centre outward to each side, stopping 2 px short of the panel
        // edges.
        NavDraw.fadeLine(ctx, (hx0 + hx1) / 2, divY, hx0 + 2, 1, NavDraw.withAlpha(accent, 0xCC));
        NavDraw.fadeLine(ctx, (hx0 + hx1) / 2, divY, hx1 - 2, 1, NavDraw.withAlpha(accent, 0xCC));
    }

    /** Click en la cabecera: campana/enlaces/avatar. Devuelve true si se consumio. */
    boolean click(double mouseX, double mouseY) {
        // Tests run in this order, so where rectangles overlap the bell wins, then shop, wiki,
        // Discord and avatar.
        if (host.inR((int) mouseX, (int) mouseY, notifRect)) {
            host.noticeView.open();
            return true;
        }
        if (host.inR((int) mouseX, (int) mouseY, tiendaRect)) {
            host.sndSelect(); Enlaces.abrir(Enlaces.tienda); return true;
        }
        if (host.inR((int) mouseX, (int) mouseY, wikiRect)) {
            host.sndSelect(); Enlaces.abrir(Enlaces.wiki); return true;
        }
        if (host.inR((int) mouseX, (int) mouseY, discordRect)) {
            Enlaces.abrir(Enlaces.discord); return true;
        }
        // Avatar: salta directo a la seccion de perfil.
        if (host.inR((int) mouseX, (int) mouseY, avatarRect)) {
            host.sndSelect();
            host.enterLevel(5);
            return true;
        }
        return false;
    }

    /** Texto en 1 linea: si no cabe en {@code ancho}, corta y añade "…". */
    private static void dibujaRecortado(class_332 ctx, class_327 tr, String texto, int x, int y, int ancho, int color) {
        String t = texto;
        // The cut width leaves room for "…" but is never under 8 px, so very narrow widths can
        // still overflow.
        if (tr.method_1727(t) > ancho) t = tr.method_27523(t, Math.max(8, ancho - tr.method_1727("…"))) + "…";
        ctx.method_51439(tr, class_2561.method_43470(t), x, y, color, true);
    }

    /**
     * Solo el rango: el nombre mostrado en la lista de jugadores sin el nombre
     * del jugador. Devuelve "—" si no queda nada.
     */
    private static String soloElRango(class_640 ple, String name) {
        String bruto = (ple != null && ple.method_2971() != null)
                ? ple.method_2971().getString() : "";
        if (bruto.isEmpty()) return "—";
        // Every occurrence of the name is removed. Without a name the raw display text is kept as
        // is.
        String limpio = name.isEmpty() ? bruto : bruto.replace(name, "").trim();
        return limpio.isEmpty() ? "—" : limpio;
    }
}
