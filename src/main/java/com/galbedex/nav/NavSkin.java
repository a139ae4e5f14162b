package com.galbedex.nav;

import com.galbedex.PanelConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1044;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * Caché y pintado de iconos: texturas del nav, íconos de ítem
 * ({@code item:id} → ItemStack) y arte de cuadros/botones del skin
 * del servidor, con el arte de reserva cuando el servidor no envía
 * el suyo (ImageStore).
 */
@Environment(EnvType.CLIENT)
final class NavSkin {

    /**
     * Native side of the fallback nav textures. drawIconScaled samples exactly ICON×ICON texels
     * from them.
     */
    private static final int ICON = 20;
    /**
     * The types atlas is 648×36, which is 18 cells of 36px in one row. drawCobType hard-codes
     * these sizes.
     */
    private static final class_2960 COB_TYPES =
            class_2960.method_60655("cobblemon", "textures/gui/types.png");

    private static final int MAX_CACHE = 256;
    /**
     * Access-ordered map that evicts the least recently used entry once it holds more than
     * MAX_CACHE (256). It is not synchronized by itself.
     */
    private static <V> Map<String, V> lru() {
        return new LinkedHashMap<String, V>(32, 0.75f, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<String, V> e) {
                return size() > MAX_CACHE;
            }
        };
    }

    private final NavScreen host;

    /**
     * Only fallback ids are cached here. Server art is looked up on every call, so newly received
     * art wins without clearing this cache.
     */
    private final Map<String, class_2960> texCache = lru();
    /**
     * Empty stacks are cached too, so an unknown item id is resolved once and not retried.
     */
    private final Map<String, class_1799> itemCache = lru();

    NavSkin(NavScreen host) {
        this.host = host;
    }

    class_2960 tex(String name) {
        // Arte propio del servidor con prioridad sobre el de reserva.
        ImageStore.Img propio = ImageStore.icono(name);
        // Server art is not cached here.
        if (propio != null) return propio.id();
        return texCache.computeIfAbsent(name, NavSkin::idDeReserva);
    }

    /**
     * Ícono de la FILA seleccionada: si existe una variante con sufijo
     * {@code _hover} (p.ej. {@code freon_hover.png}) se usa esa. Si no hay
     * variante, o el ícono lleva ':' (no es un alias simple), queda el
     * ícono original.
     */
    static String hover(String icon) {
        // Null, empty and namespaced icons pass through unchanged.
        if (icon == null || icon.isEmpty() || icon.indexOf(':') >= 0) return icon;
        String h = icon + "_hover";
        return ImageStore.icono(h) != null ? h : icon;
    }

    private static final class_2960 RESERVA =
            class_2960.method_60655("infopanel", "textures/nav/spawn.png");

    /** Textura de reserva del alias; si el id no es válido, la de spawn. */
    private static class_2960 idDeReserva(String name) {
        // A name with characters not allowed in a resource path throws here, and the spawn texture
        // takes its place.
        try {
            return class_2960.method_60655("infopanel", "textures/nav/" + name + ".png");
        } catch (Exception e) {
            return RESERVA;
        }
    }

    /** Ícono de la moneda: arte propio (money o billete) o el billete de reserva. */
    void drawMoneda(class_332 ctx, int cx, int cy, int size) {
        ImageStore.Img propio = ImageStore.icono("money");
        // "money" wins over "billete" when both exist.
        if (propio == null) propio = ImageStore.icono("billete");
        NavDraw.flushAntesDeTextura(ctx);
        // Art with zero width would give an empty source rectangle, so it takes the fallback
        // instead.
        if (propio != null && propio.w() > 0) {
            // Filtro lineal al escalar el arte propio al tamaño pedido.
            class_310.method_1551().method_1531()
                    .method_4619(propio.id()).method_4527(true, false);
            ctx.method_25293(propio.id(), cx - size / 2, cy - size / 2, size, size,
                    0, 0, propio.w(), propio.h(), propio.w(), propio.h());
        } else {
            // 64 is the native side of hd_billete.png, not the requested size.
            drawIconSmooth(ctx, class_2960.method_60655("infopanel", "textures/nav/hd_billete.png"), cx, cy, size, 64);
        }
    }

    /** Conjuntos de aspectos ya parseados, por texto CSV. */
    private static final Map<String, Set<String>> ASPECT_CACHE =
            Collections.synchronizedMap(lru());

    /**
     * Null or empty text gives an empty set and is not cached. The returned set is unmodifiable
     * and shared by every caller with the same text.
     */
    static Set<String> aspectsOf(String csv) {
        if (csv == null || csv.isEmpty()) return Set.of();
        return ASPECT_CACHE.computeIfAbsent(csv, s ->
                Collections.unmodifiableSet(new HashSet<>(Arrays.asList(s.split(",")))));
    }

    /** Ícono de app inline: "item:minecraft:iron_sword" → ItemStack; resto → alias de textura. */
    void drawAppIcon(class_332 ctx, String icon, int cx, int cy, int size) {
        drawAppIcon(ctx, icon, cx, cy, size, 1f);
    }

    /**
     * Glifo de texto inline "glifo:<nombre>|<RRGGBB>": el texto de Glifos
     * escalado al tamaño pedido, con color opcional (blanco por defecto).
     * Devuelve false si el glifo no tiene texto.
     */
    private boolean dibujaGlifo(class_332 ctx, String carga, int cx, int cy, int size) {
        // The split is at the last '|', so the name may itself contain '|'.
        int barra = carga.lastIndexOf('|');
        String nombre = barra < 0 ? carga : carga.substring(0, barra);
        int color = 0xFFFFFFFF;
        if (barra >= 0) {
            // Alpha is forced opaque: "|FF8800" gives 0xFF FF8800. Unparsable hex keeps the white
            // default.
            try { color = 0xFF000000 | (int) Long.parseLong(carga.substring(barra + 1).trim(), 16); }
            catch (NumberFormatException ignored) {}
        }
        String texto = Glifos.texto(nombre, "");
        if (texto.isEmpty()) return false;
        class_327 tr = class_310.method_1551().field_1772;
        // Snaps the size to a clean multiple or divisor of the glyph's own height so the scaled
        // text stays sharp.
        size = ajustaAlOrigen(size, Glifos.altoDe(nombre));
        // Scale is relative to 10 units of size. The -4 below lifts the text to sit around cy.
        float esc = size / 10f;
        int ancho = tr.method_1727(texto);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(cx, cy, 0f);
        ctx.method_51448().method_22905(esc, esc, 1f);
        ctx.method_51439(tr, class_2561.method_43470(texto), -ancho / 2, -4, color, false);
        ctx.method_51448().method_22909();
        return true;
    }

    /** Tamaño objetivo limpio (múltiplo entero del origen, o divisor que cae
     *  entero) si está a ≤1/6 del pedido; si no, queda el pedido. */
    static int ajustaAlOrigen(int size, int origen) {
        // Non-positive size or origin is returned unchanged.
        if (origen <= 0 || size <= 0) return size;
        int limpio;
        if (size >= origen) {
            limpio = origen * Math.max(1, Math.round((float) size / origen));
        } else {
            // 1 es divisor de todo: el piso garantiza un candidato válido.
            int div = Math.max(1, Math.round((float) origen / size));
            while (div > 1 && origen % div != 0) div--;
            limpio = Math.max(1, origen / div);
        }
        // Accept only within 1/6 of the request. (20, 16): 16 is off by 4, and 24 > 20, so it
        // keeps 20. (18, 16): off by 2, and 12 ≤ 18, so it gives 16.
        return Math.abs(limpio - size) * 6 <= size ? limpio : size;
    }

    void drawAppIcon(class_332 ctx, String icon, int cx, int cy, int size, float zoom) {
        // Glifo de texto; si no tiene texto, cae al papel.
        if (icon != null && icon.startsWith("glifo:")) {
            // A zoom of 0 or less counts as 1. A glyph with no text is drawn as the paper item
            // instead.
            if (dibujaGlifo(ctx, icon.substring(6), cx, cy, Math.round(size * (zoom <= 0 ? 1f : zoom)))) return;
            icon = "item:minecraft:paper";
        }
        // "pokesprite:<form>|<aspects>": el sprite de PokeSprites si lo hay;
        // si no, sigue como "pokemon:" (retrato o reserva).
        if (icon != null && icon.startsWith("pokesprite:")) {
            if (PokeSprites.hay(icon)) {
                PokeSprites.draw(ctx, icon, cx, cy, Math.round(size * (zoom <= 0 ? 1f : zoom)));
                return;
            }
            // The form and aspects after the 11-character prefix carry over unchanged.
            icon = "pokemon:" + icon.substring(11);
        }
        // Cabeza de jugador.
        if (PlayerHeads.es(icon) && PlayerHeads.draw(ctx, icon, cx, cy,
                Math.round(size * (zoom <= 0 ? 1f : zoom)))) return;
        // Pokémon: retrato 3D con sus aspectos; si falla o no aplica, la
        // textura de reserva de la pokédex.
        if (icon != null && (icon.startsWith("pokemon:") || icon.startsWith("pokemonsil:"))) {
            // "pokemon:" normal o "pokemonsil:" (silueta); la especie y los
            // aspectos van tras el ':' separados por '|'.
            String raw = icon.substring(icon.indexOf(':') + 1);
            boolean sil = icon.startsWith("pokemonsil:");
            int bar = raw.indexOf('|');
            String sp = bar < 0 ? raw : raw.substring(0, bar);
            Set<String> aspects = bar < 0 ? Set.of() : aspectsOf(raw.substring(bar + 1));
            if (NavScreen.COBBLEMON
                    && PanelConfig.get().portraits3d
                    && !host.hayAlgoDelante()) {
                // El modelo se contiene en el tile: scissor al cuadro y un
                // cuadro algo más chico que el pedido.
                int box = Math.max(8, Math.round(size * 0.84f));
                ctx.method_44379(cx - box / 2, cy - box / 2,
                        cx + box / 2 + 1, cy + box / 2 + 1);
                boolean ok = true;
                try {
                    PokemonPortrait.renderInBox(ctx, cx - box / 2, cy - box / 2,
                            box, box, sp, -22f, sil, aspects);
                } catch (Throwable t) {
                    ok = false;
                }
                // The scissor is popped whether or not the portrait threw, and before the early
                // return.
                ctx.method_44380();
                if (ok) return;
            }
            // Reached when portraits are off, something is in front, or the portrait failed.
            drawIconScaled(ctx, tex("pokedex"), cx, cy, size);
            return;
        }
        if (icon != null && icon.startsWith("item:")) {
            class_1799 st = itemStack(icon.substring(5));
            if (st == null || st.method_7960()) {
                // Ítem que este cliente no conoce: placeholder, no vacío invisible.
                NavDraw.fillRoundRect(ctx, cx - size / 2, cy - size / 2, cx + size / 2,
                        cy + size / 2, 3, 0x55FFFFFF);
                return;
            }
            // Items render at 16 units, so scale from 16. The -8 offsets then center the item on
            // cx, cy.
            float s = size / 16f;
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(cx, cy, 0f);
            ctx.method_51448().method_22905(s, s, 1f);
            ctx.method_51427(st, -8, -8);
            ctx.method_51448().method_22909();
            return;
        }
        if (icon != null && icon.startsWith("cobtype:")) {
            // An unparsable index draws nothing and still returns.
            try { drawCobType(ctx, Integer.parseInt(icon.substring(8)), cx, cy, size); }
            catch (Exception ignored) {}
            return;
        }
        if ("search".equals(icon)) { hdOPropio(ctx, "search", "hd_search", cx, cy, size); return; }
        if ("bell".equals(icon) || "notificaciones".equals(icon)) {
            // Server art "bell" is tried before "notificaciones". The settings aliases below try
            // "ajustes", then "settings", then "gear".
            ImageStore.Img camp = ImageStore.icono("bell");
            if (camp == null) camp = ImageStore.icono("notificaciones");
            dibuja(ctx, camp, "hd_bell", cx, cy, size);
            return;
        }
        if ("settings".equals(icon) || "ajustes".equals(icon) || "gear".equals(icon)) {
            ImageStore.Img camp = ImageStore.icono("ajustes");
            if (camp == null) camp = ImageStore.icono("settings");
            if (camp == null) camp = ImageStore.icono("gear");
            dibuja(ctx, camp, "hd_gear", cx, cy, size);
            return;
        }
        // Any other icon is looked up as server art under its own name. Only this path and glyphs,
        // sprites and heads honor zoom.
        ImageStore.Img propio = icon == null ? null : ImageStore.icono(icon);
        if (propio != null && propio.w() > 0) {
            dibujaCentrado(ctx, propio, cx, cy, size, zoom);
            return;
        }
        // A null or empty icon uses the spawn fallback.
        drawIconScaled(ctx, tex(icon != null && !icon.isEmpty() ? icon : "spawn"), cx, cy, size);
    }

    /** Arte propio centrado sin holgura extra: no pasa del tamaño pedido.
     *  Sin arte propio, igual que drawAppIcon. */
    void drawAppIconDentro(class_332 ctx, String icon, int cx, int cy, int size) {
        ImageStore.Img propio = icon == null ? null : ImageStore.icono(icon);
        if (propio != null && propio.w() > 0) {
            // A margin of 1 keeps the drawn side from exceeding size.
            dibujaCentrado(ctx, propio, cx, cy, size, 1f, 1f);
            return;
        }
        drawAppIcon(ctx, icon, cx, cy, size);
    }

    /** Por NOMBRE de asset o fallback al alias hd_*. */
    private void hdOPropio(class_332 ctx, String nombre, String reserva, int cx, int cy, int size) {
        dibuja(ctx, ImageStore.icono(nombre), reserva, cx, cy, size);
    }

    private void dibuja(class_332 ctx, ImageStore.Img propio, String reserva, int cx, int cy, int size) {
        if (propio != null && propio.w() > 0) {
            drawIconAjustado(ctx, propio.id(), cx, cy, size, propio.w());
        } else {
            drawIconSmooth(ctx, tex(reserva), cx, cy, size, 32);
        }
    }

    /** Arte importado centrado en su slot, con holgura de 1.35 veces el tamaño. */
    private void dibujaCentrado(class_332 ctx, ImageStore.Img img, int cx, int cy, int size, float zoom) {
        dibujaCentrado(ctx, img, cx, cy, size, zoom, 1.35f);
    }

    private void dibujaCentrado(class_332 ctx, ImageStore.Img img, int cx, int cy, int size, float zoom, float holgura) {
        int deseado = Math.max(8, Math.round(size * (zoom <= 0 ? 1f : zoom)));
        // Example: texture 32, size 20, scale 2. The margin allows up to 27. 32 physical (16
        // logical) is closest to 40 physical, while 64 exceeds 27, so the side is 16.
        float lado = ladoNitido(img.w(), deseado, Math.round(size * holgura));
        // Centro según la zona dibujada del PNG, no su lienzo, escalado al
        // lado elegido.
        double escalaGui = class_310.method_1551().method_22683().method_4495();
        float k = lado / (float) img.w();
        // Centers the drawn region, not the canvas. Example: 32 wide with drawing at x 0..16
        // shifts right by 8·k.
        float x0 = cx - lado / 2f + ((img.w() / 2f) - (img.dibujoX() + img.dibujoW() / 2f)) * k;
        float y0 = cy - lado / 2f + ((img.h() / 2f) - (img.dibujoY() + img.dibujoH() / 2f)) * k;
        // Snap a píxel FÍSICO.
        x0 = (float) (Math.round(x0 * escalaGui) / escalaGui);
        y0 = (float) (Math.round(y0 * escalaGui) / escalaGui);
        NavDraw.flushAntesDeTextura(ctx);
        // Filtro lineal solo cuando el lado físico queda menor que la fuente.
        boolean encoge = lado * escalaGui < img.w();
        class_310.method_1551().method_1531().method_4619(img.id()).method_4527(encoge, false);
        class_4587 ms = ctx.method_51448();
        ms.method_22903();
        ms.method_46416(x0, y0, 0f);
        ms.method_22905(k, k, 1f);
        ctx.method_25290(img.id(), 0, 0, 0, 0, img.w(), img.h(), img.w(), img.h());
        ms.method_22909();
    }

    /**
     * Tipo cobblemon desde el atlas types.png (648×36): celdas de 36px,
     * la del índice en u = idx*36.
     */
    void drawCobType(class_332 ctx, int idx, int cx, int cy, int size) {
        int u = idx * 36;
        NavDraw.flushAntesDeTextura(ctx);
        float s = (float) size / 36f;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(cx, cy, 0f);
        ctx.method_51448().method_22905(s, s, 1f);
        // -18 centers the 36px cell on cx, cy before scaling.
        ctx.method_25290(COB_TYPES, -18, -18, u, 0, 36, 36, 648, 36);
        ctx.method_51448().method_22909();
    }

    /**
     * Textura cuadrada escalada con filtro lineal. texSize = tamaño NATURAL
     * del png (no el pedido).
     */
    void drawIconSmooth(class_332 ctx, class_2960 id, int cx, int cy, int size, int texSize) {
        NavDraw.flushAntesDeTextura(ctx);
        class_1044 t = class_310.method_1551().method_1531().method_4619(id);
        t.method_4527(true, false);
        // texSize must be the PNG's native side. A wrong value crops or repeats the sampled area.
        float s = (float) size / texSize;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(cx, cy, 0f);
        ctx.method_51448().method_22905(s, s, 1f);
        ctx.method_25290(id, -texSize / 2, -texSize / 2, 0, 0, texSize, texSize, texSize, texSize);
        ctx.method_51448().method_22909();
    }

    /**
     * Al encoger la textura, filtro lineal; al mantenerla o ampliarla
     * (o sin tamaño conocido), píxel nítido.
     */
    void drawIconAjustado(class_332 ctx, class_2960 id, int cx, int cy, int size, int texSize) {
        // Unknown size (≤0) also takes the sharp path.
        if (texSize <= 0 || size >= texSize) {
            drawIconDuro(ctx, id, cx, cy, size, texSize);
        } else {
            drawIconSmooth(ctx, id, cx, cy, size, texSize);
        }
    }

    /** Mejor lado lógico para muestrear una textura entera sin fusionar vecinos.
     *  Prueba múltiplos enteros de la fuente y divisores exactos (de 8px o más)
     *  en píxeles físicos; gana el más cercano al pedido que no pase de
     *  {@code maximo}. Si ninguno cabe, el menor entre el pedido y el menor
     *  candidato. */
    private static float ladoNitido(int texSize, int deseado, int maximo) {
        double escala = class_310.method_1551().method_22683().method_4495();
        // Without a usable scale or size, the request is returned as is.
        if (escala <= 0 || texSize <= 0) return deseado;
        double real = deseado * escala;
        double mejor = -1;
        double dist = Double.MAX_VALUE;
        double menor = Double.MAX_VALUE;
        // Multiples grow with m, so the first one over maximo ends the search.
        for (int m = 1; m <= 8; m++) {
            double cand = texSize * (double) m;
            double logico = cand / escala;
            menor = Math.min(menor, logico);
            if (logico > maximo) break;
            double d = Math.abs(cand - real);
            if (d < dist) { dist = d; mejor = logico; }
        }
        // Divisors shrink as div grows, so one over maximo may be followed by one that fits.
        // Results under 8 physical px are skipped.
        for (int div = 2; div <= 8; div++) {
            if (texSize % div != 0) continue;
            double cand = texSize / (double) div;
            if (cand < 8) continue;
            double logico = cand / escala;
            menor = Math.min(menor, logico);
            if (logico > maximo) continue;
            double d = Math.abs(cand - real);
            if (d < dist) { dist = d; mejor = logico; }
        }
        // With no fitting candidate, the result is never larger than the request.
        return (float) (mejor > 0 ? mejor : Math.min(deseado, menor));
    }

    /** Textura cuadrada escalada sin filtro (píxel nítido). */
    void drawIconDuro(class_332 ctx, class_2960 id, int cx, int cy, int size, int texSize) {
        NavDraw.flushAntesDeTextura(ctx);
        class_310.method_1551().method_1531().method_4619(id).method_4527(false, false);
        class_4587 ms = ctx.method_51448();
        ms.method_22903();
        ms.method_46416(cx, cy, 0f);
        float s = (float) size / texSize;
        ms.method_22905(s, s, 1f);
        ctx.method_25290(id, -texSize / 2, -texSize / 2, 0, 0, texSize, texSize, texSize, texSize);
        ms.method_22909();
    }

    /** Textura de ICON×ICON escalada al tamaño pedido. */
    private void drawIconScaled(class_332 ctx, class_2960 id, int cx, int cy, int size) {
        NavDraw.flushAntesDeTextura(ctx);
        // Assumes the texture is ICON×ICON. Other sizes are cropped or repeated.
        float s = size / (float) ICON;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(cx, cy, 0f);
        ctx.method_51448().method_22905(s, s, 1f);
        ctx.method_25290(id, -ICON / 2, -ICON / 2, 0, 0, ICON, ICON, ICON, ICON);
        ctx.method_51448().method_22909();
    }

    void drawIconNativo(class_332 ctx, class_2960 id, int cx, int cy, int w, int h) {
        NavDraw.flushAntesDeTextura(ctx);
        // Drawn at native size with no scaling, so w and h must match the texture.
        class_310.method_1551().method_1531().method_4619(id).method_4527(false, false);
        ctx.method_25290(id, cx - w / 2, cy - h / 2, 0, 0, w, h, w, h);
    }

    class_1799 itemStack(String id) {
        // "minecraft:iron_sword#12" → custom model data 12; sin #, el ítem tal cual.
        return itemCache.computeIfAbsent(id, k -> {
            try {
                int cmd = 0;
                int almo = k.indexOf('#');
                String nombre = almo < 0 ? k : k.substring(0, almo);
                // A bare name defaults to the minecraft namespace.
                class_2960 iid = class_2960.method_60654(nombre.contains(":") ? nombre : "minecraft:" + nombre);
                class_1792 item = class_7923.field_41178.method_10223(iid);
                // Ids missing from the registry resolve to air, and air is returned as the empty
                // stack.
                if (item == class_1802.field_8162) return class_1799.field_8037;
                class_1799 pila = new class_1799(item);
                if (almo >= 0) {
                    try {
                        cmd = Integer.parseInt(k.substring(almo + 1).trim());
                        // A value of zero or less, or an unparsable one, leaves the plain item.
                        if (cmd > 0) pila.method_57379(class_9334.field_49637, new class_9280(cmd));
                    } catch (NumberFormatException ignored) {}
                }
                return pila;
            } catch (Exception e) {
                return class_1799.field_8037;
            }
        });
    }

    // ── Cuadros del skin (nueve-rebanadas) ─────────────────────────────────

    /** Cuadro redondeado: superficie sup1 con el borde tinteado del acento. */
    void drawPanel(class_332 ctx, int x0, int y0, int x1, int y1) {
        NavDraw.surface(ctx, x0, y0, x1, y1, NavStyle.rMd(), NavStyle.sup1());
        // Borde 0 saltea el aro.
        int borde = NavStyle.bordePanel(host.accent);
        // A token alpha of 0 makes bordePanel return 0, so no ring is drawn.
        if (borde != 0) NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, NavStyle.rMd(), borde);
    }

    /** Fondo de una fila: superficie sup2 con el borde tinteado del acento. */
    void drawRowBg(class_332 ctx, int x0, int y0, int x1, int y1) {
        NavDraw.surface(ctx, x0, y0, x1, y1, NavStyle.rSm(), NavStyle.sup2());
        // Borde 0 saltea el aro.
        int borde = NavStyle.bordeFila(host.accent);
        if (borde != 0) NavDraw.roundRectBorder(ctx, x0, y0, x1, y1, NavStyle.rSm(), borde);
    }

    /**
     * El diálogo del skin: nueve-rebanadas de 48×48, cortes de 14px en la
     * fuente y de 8px en pantalla.
     */
    void drawDialog(class_332 ctx, int x0, int y0, int x1, int y1) {
        drawNineSlice(ctx, "dialog", x0, y0, x1, y1, 48, 48, 14, 8);
    }

    /** El BOTÓN del skin (button.png): superficie de los botones de acción. */
    void drawButtonBg(class_332 ctx, int x0, int y0, int x1, int y1) {
        drawNineSlice(ctx, "button", x0, y0, x1, y1, 48, 48, 12, 6);
    }

    private void drawNineSlice(class_332 ctx, String nombre, int x0, int y0, int x1, int y1,
                               int texW, int texH, int srcC, int dstC) {
        // When server art exists, tex() and icono() refer to the same image.
        class_2960 tex = tex(nombre);
        ImageStore.Img propio = ImageStore.icono(nombre);
        // Si el PNG propio no mide lo declarado, el corte de la fuente se
        // escala en proporción a su ancho real.
        if (propio != null && texW > 0 && propio.w() != texW) {
            float k = (float) propio.w() / texW;
            srcC = Math.max(1, Math.round(srcC * k));
            texW = propio.w();
            texH = propio.h();
        }
        NavDraw.flushAntesDeTextura(ctx);
        int sMidW = texW - 2 * srcC, sMidH = texH - 2 * srcC;
        int dMidW = (x1 - x0) - 2 * dstC, dMidH = (y1 - y0) - 2 * dstC;
        // A target narrower than two screen corners gets the whole texture stretched instead.
        if (dMidW < 0 || dMidH < 0) {
            // Demasiado chico para los cortes: la textura entera estirada.
            ctx.method_25293(tex, x0, y0, x1 - x0, y1 - y0, 0, 0, texW, texH, texW, texH);
            return;
        }
        // esquinas
        ctx.method_25293(tex, x0, y0, dstC, dstC, 0, 0, srcC, srcC, texW, texH);
        ctx.method_25293(tex, x1 - dstC, y0, dstC, dstC, texW - srcC, 0, srcC, srcC, texW, texH);
        ctx.method_25293(tex, x0, y1 - dstC, dstC, dstC, 0, texH - srcC, srcC, srcC, texW, texH);
        ctx.method_25293(tex, x1 - dstC, y1 - dstC, dstC, dstC, texW - srcC, texH - srcC, srcC, srcC, texW, texH);
        // bordes
        ctx.method_25293(tex, x0 + dstC, y0, dMidW, dstC, srcC, 0, sMidW, srcC, texW, texH);
        ctx.method_25293(tex, x0 + dstC, y1 - dstC, dMidW, dstC, srcC, texH - srcC, sMidW, srcC, texW, texH);
        ctx.method_25293(tex, x0, y0 + dstC, dstC, dMidH, 0, srcC, srcC, sMidH, texW, texH);
        ctx.method_25293(tex, x1 - dstC, y0 + dstC, dstC, dMidH, texW - srcC, srcC, srcC, sMidH, texW, texH);
        // centro
        ctx.method_25293(tex, x0 + dstC, y0 + dstC, dMidW, dMidH, srcC, srcC, sMidW, sMidH, texW, texH);
    }

}
