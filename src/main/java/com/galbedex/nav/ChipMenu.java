package com.galbedex.nav;

import com.galbedex.api.Verbo;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import org.lwjgl.glfw.GLFW;

/** El desplegable de las píldoras: su propio pintado, sus clics y su Esc. */
@Environment(EnvType.CLIENT)
final class ChipMenu {

    private final NavScreen host;

    /**
     * opts and rects run in parallel: rects[i] is the hit box of opts.get(i), and open replaces
     * both together. Each option is {label, command, icon}.
     */
    private boolean open = false;
    private List<String[]> opts = List.of();
    private int[][] rects = new int[0][];

    ChipMenu(NavScreen host) {
        this.host = host;
    }

    boolean isOpen() { return open; }

    /** Cierra sin más. */
    void close() { open = false; }

    /**
     * Despliega bajo una píldora las opciones {@code etiqueta=comando},
     * separadas por {@code ;} (los comandos nunca se dibujan).
     *
     * <p>La etiqueta puede traer antes un icono, {@code icono␟etiqueta=comando}
     * (separador U+001F). Sin el separador, la opción va sin icono.
     */
    void open(int[] chip, String data) {
        List<String[]> parsed = new ArrayList<>();
        boolean anyIcon = false;
        // Tokens without '=' are skipped. The split is at the first '=', so a command may itself
        // contain '='.
        for (String tok : data.split(";")) {
            int eq = tok.indexOf('=');
            if (eq >= 0) {
                String left = tok.substring(0, eq);
                String cmd = tok.substring(eq + 1);
                String icon = "";
                int sep = left.indexOf('\u001f');
                if (sep >= 0) {
                    icon = left.substring(0, sep);
                    left = left.substring(sep + 1);
                    anyIcon = true;
                }
                parsed.add(new String[]{left, cmd, icon});
            }
        }
        // With no usable option the menu keeps its previous state and nothing opens.
        if (parsed.isEmpty()) return;
        opts = parsed;

        int w = 0;
        for (String[] o : parsed) w = Math.max(w, host.font().method_1727(o[0]));
        // The extra width is padding plus room for an icon centred at x+13, with its text starting
        // at x+24.
        w += anyIcon ? 34 : 22;
        int itemH = anyIcon ? 17 : 15;
        int alto = parsed.size() * itemH;

        int x = chip[0];
        int y = chip[1] + chip[3] + 3;
        // The menu opens below the chip ({x, y, w, h}) by default. If that runs past 4px above
        // scrY1, it tries above the chip, and failing that it pins to the top margin or
        // bottom-aligns. Example: scrY1 = 200, chip y 170 h 12, three 15px items: below spans
        // 185..230, past 196, so the menu opens at 122.
        if (y + alto > host.scrY1 - 4) {
            int arriba = chip[1] - 3 - alto;
            y = arriba >= host.scrY0 + 4 ? arriba : Math.max(host.scrY0 + 4, host.scrY1 - 4 - alto);
        }
        // Only the right edge is clamped, and x is never moved right.
        x = Math.min(x, host.scrX1 - w - 4);

        rects = new int[parsed.size()][4];
        for (int i = 0; i < parsed.size(); i++) {
            rects[i] = new int[]{x, y + i * itemH, w, itemH};
        }
        open = true;
        host.playUi(class_3417.field_15015, 1.2f, 0.35f);
    }

    void draw(class_332 ctx, class_327 tr) {
        if (!open || rects.length == 0) return;
        // Vacía lo pendiente y dibuja el desplegable por encima de lo demás.
        ctx.method_51452();
        // This push and the pop at the end must stay paired; the early return comes before the
        // push.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0f, 0f, 320f);
        int x0 = rects[0][0], y0 = rects[0][1];
        int x1 = rects[0][0] + rects[0][2], y1 = rects[rects.length - 1][1] + rects[0][3];
        NavDraw.surface(ctx, x0 - 3, y0 - 3, x1 + 3, y1 + 3, NavStyle.rSm(), 0xF0121722);
        NavDraw.roundRectBorder(ctx, x0 - 3, y0 - 3, x1 + 3, y1 + 3, NavStyle.rSm(),
                NavDraw.withAlpha(host.accent, 0x99));
        for (int i = 0; i < rects.length; i++) {
            int[] r = rects[i];
            // Hover edges are inclusive, matching the click test in mouseClicked.
            boolean hot = host.mouseXHover >= r[0] && host.mouseXHover <= r[0] + r[2]
                    && host.mouseYHover >= r[1] && host.mouseYHover <= r[1] + r[3];
            if (hot) NavDraw.fillRoundRect(ctx, r[0], r[1], r[0] + r[2], r[1] + r[3], 3, NavStyle.sup3());
            String[] o = opts.get(i);
            int textX = r[0] + 8;
            // El icono de la opción, si lo trae.
            String icon = o.length > 2 ? o[2] : "";
            if (icon != null && !icon.isEmpty()) {
                int icy = r[1] + r[3] / 2;
                if (icon.startsWith("cobtype:")) {
                    try {
                        // If the text after "cobtype:" is not an integer, no icon is drawn, but
                        // the label still shifts to x+24.
                        host.drawCobType(ctx,
                                Integer.parseInt(icon.substring("cobtype:".length())),
                                r[0] + 13, icy, 13);
                    } catch (Exception ignored) {
                    }
                } else {
                    host.drawAppIcon(ctx, icon, r[0] + 13, icy, 13);
                }
                textX = r[0] + 24;
            }
            // Text is offset by (h-8)/2: 3px for a 15px row, 4px for a 17px one.
            ctx.method_51439(tr, class_2561.method_43470(o[0]), textX, r[1] + (r[3] - 8) / 2, 0xFFFFFFFF, true);
        }
        ctx.method_51448().method_22909();
    }

    /**
     * Clic con el desplegable abierto: elige la opción que cae debajo,
     * cualquier otro sitio lo cierra (también fuera de él). {@code true}
     * siempre: el clic no llega al fondo cuando hay desplegable.
     */
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open) return false;
        if (button == 0) {
            for (int i = 0; i < rects.length; i++) {
                int[] r = rects[i];
                if (mouseX >= r[0] && mouseX <= r[0] + r[2]
                        && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                    String cmd = opts.get(i)[1];
                    // The menu closes before the command runs, so a command that opens another
                    // menu or screen is not undone by this close.
                    open = false;
                    // El verbo de pantalla navega por dentro; todo lo demás se
                    // dispara tal cual.
                    if (Verbo.SCREEN.equals(Verbo.de(cmd))) {
                        host.playUi(class_3417.field_14622, 1.5f, 0.4f);
                        host.nav.enterScreen(Verbo.argumentoDe(cmd), false);
                    } else {
                        host.run(cmd);
                    }
                    return true;
                }
            }
        }
        // Any other button, or a click outside every row, only closes the menu.
        open = false;
        return true;
    }

    /** El Esc cierra el desplegable, no la pantalla. */
    boolean keyPressed(int keyCode) {
        if (open && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            open = false;
            return true;
        }
        return false;
    }
}
