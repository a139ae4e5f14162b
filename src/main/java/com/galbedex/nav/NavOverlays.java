/*
 * Runs three modal popups over the tablet: a text prompt, a yes/no confirmation and a quantity
 * picker. Each one opens through an open* call and stays open while its state field is set:
 * promptTitle, confirmMsg or qtyOpen. The host calls render every frame and passes on mouse, key
 * and character events, and each input method returns true when an open popup took the event.
 * Button hit rectangles are rebuilt while drawing, so each click is tested against the layout of
 * the last rendered frame. The popups are checked in a fixed order: prompt, then confirm, then
 * quantity.
 */
package com.galbedex.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import org.lwjgl.glfw.GLFW;

/** Popups over the tablet: text prompt, confirmation and quantity selector.
 *  Uses the parent for sounds, running commands, closing and colors. */
@Environment(EnvType.CLIENT)
final class NavOverlays {
    private final NavScreen host;
    NavOverlays(NavScreen host) { this.host = host; }

    /**
     * A non-null title is the only marker that the prompt is open, so clearing it closes the
     * prompt.
     */
    private String promptTitle = null;
    private StringBuilder promptBuf = new StringBuilder();
    private java.util.function.Consumer<String> promptDone = null;
    private String promptHint = "";
    private boolean promptNumero = false;
    /**
     * Each rectangle is {x, y, width, height}, and drawPrompt replaces both every frame; they stay
     * zero-filled until the first draw.
     */
    private int[] promptOk = new int[4], promptNo = new int[4];
    private String confirmMsg = null;
    private Runnable confirmAction = null;
    /**
     * These stay null until drawConfirm runs for the first time.
     */
    private int[] confirmYes, confirmNo;

    private boolean qtyOpen = false;
    private String qtyCommand = "";
    private int qtyMax = 64;
    /**
     * Each entry is {x, y, width, height, amount}; mouseClicked reads the fifth element as the
     * quantity to put into the command.
     */
    private int[][] qtyRects = new int[0][];
    /**
     * When true, choosing a quantity keeps the tablet open; otherwise the host starts closing it.
     */
    private boolean qtyStay = false;
    private static final int[] QTY_PRESETS = {1, 2, 5, 10, 16, 32, 64};

    // confirm popup geometry constants
    private static final int MAX_ANCHO_CONFIRM = 320;
    private static final int MIN_ANCHO_CONFIRM = 190;
    private static final int PAD_CONFIRM = 14;

    boolean active() { return promptTitle != null || confirmMsg != null || qtyOpen; }
    /**
     * Only the prompt is cleared here; confirmation and quantity state are left as they are.
     */
    void onTabletClose() { promptTitle = null; }

    // ---- openers ----
    void openPrompt(String title, String initial, java.util.function.Consumer<String> done) {
        openPrompt(title, initial, "", false, done);
    }

    void openPrompt(String title, String initial, String hint, boolean numero,
                    java.util.function.Consumer<String> done) {
        // A null hint becomes an empty string so the placeholder drawing always has a string to
        // measure; opening replaces any earlier buffer and callback.
        this.promptHint = hint == null ? "" : hint;
        this.promptNumero = numero;
        this.promptTitle = title;
        this.promptBuf = new StringBuilder(initial == null ? "" : initial);
        this.promptDone = done;
        host.playUi(class_3417.field_15015, 1.4f, 0.3f);
    }

    /** Confirmation popup; the action runs when accepted. */
    void openConfirm(String msg, Runnable action) {
        // A null message is replaced with a default question so drawConfirm always has text to
        // wrap.
        this.confirmMsg = msg == null ? "¿Ejecutar?" : msg;
        this.confirmAction = action;
        host.playUi(class_3417.field_15015, 1.2f, 0.3f);
    }

    /** Quantity selector over the tablet: substitutes %qty% in the command. */
    void openQty(String command, int max, boolean stay) {
        this.qtyOpen = true;
        this.qtyCommand = command == null ? "" : command;
        // The maximum is at least 1, so the picker always has a positive last option; max 0
        // becomes 1 and the only button is ×1.
        this.qtyMax = Math.max(1, max);
        this.qtyStay = stay;
        host.playUi(class_3417.field_15015, 1.2f, 0.3f);
    }

    private void commitPrompt(boolean accept) {
        // The callback gets the raw buffer, and it is called only on accept; in both cases the
        // prompt closes and the callback is dropped.
        if (accept && promptDone != null) promptDone.accept(promptBuf.toString());
        promptTitle = null;
        promptDone = null;
        host.playUi(class_3417.field_15015, accept ? 1.5f : 0.8f, 0.35f);
    }

    // ---- draw ----
    void render(class_332 g, class_327 tr, int mouseX, int mouseY, long now) {
        // The draw order sets the stacking, so if several popups are open the quantity picker is
        // drawn over the confirm, and the confirm over the prompt.
        if (promptTitle != null) drawPrompt(g, tr, now);
        if (confirmMsg != null) drawConfirm(g, tr, mouseX, mouseY);
        if (qtyOpen) drawQty(g, tr, mouseX, mouseY);
    }

    // ---- input: returns true if the event was consumed ----
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (promptTitle != null) {
            if (button == 0 && host.inR((int) mouseX, (int) mouseY, promptOk)) {
                // A click on OK while the input is invalid does nothing, but the click is still
                // swallowed.
                if (promptValido()) commitPrompt(true);
            } else if (button == 0 && host.inR((int) mouseX, (int) mouseY, promptNo)) {
                commitPrompt(false);
            }
            return true; // modal: swallow clicks while open
        }
        if (confirmMsg != null) {
            if (button == 0 && host.inR((int) mouseX, (int) mouseY, confirmYes)) {
                // The action is taken and the state cleared before it runs, so an action that
                // opens a new confirmation keeps it.
                Runnable act = confirmAction;
                confirmMsg = null;
                confirmAction = null;
                host.playUi(class_3417.field_14622, 1.5f, 0.4f);
                if (act != null) act.run();
            } else { // cancel / click outside
                // Any click that is not a left click on the yes button cancels, including right
                // clicks on the buttons.
                confirmMsg = null;
                confirmAction = null;
                host.playUi(class_3417.field_15015, 0.8f, 0.3f);
            }
            return true;
        }
        if (qtyOpen) {
            if (button == 0) {
                for (int[] r : qtyRects) {
                    // Edges count as inside. For example, the command "give %qty%" clicked on the
                    // ×16 button becomes "give 16", and every %qty% is replaced.
                    if (mouseX >= r[0] && mouseX <= r[0] + r[2]
                        && mouseY >= r[1] && mouseY <= r[1] + r[3]) {
                        String cmd = qtyCommand.replace("%qty%", Integer.toString(r[4]));
                        qtyOpen = false;
                        host.playUi(class_3417.field_14622, 1.5f, 0.4f);
                        host.run(cmd);
                        if (qtyStay) host.sndSelect();
                        else host.beginClose();
                        return true;
                    }
                }
                // A left click outside every button closes the picker without running anything;
                // other buttons close it too.
                qtyOpen = false; // click outside
            } else qtyOpen = false;
            return true;
        }
        return false;
    }

    boolean keyPressed(int keyCode) {
        if (promptTitle != null) {
            switch (keyCode) {
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                    // Enter with invalid input leaves the prompt open.
                    if (promptValido()) commitPrompt(true);
                }
                case GLFW.GLFW_KEY_ESCAPE -> commitPrompt(false); // ESC cancels
                case GLFW.GLFW_KEY_BACKSPACE -> {
                    if (promptBuf.length() > 0) promptBuf.deleteCharAt(promptBuf.length() - 1);
                }
                default -> {}
            }
            // Every key is consumed while the prompt is open, so host shortcuts cannot fire during
            // typing.
            return true;
        }
        // Enter accepts the confirmation with the same take-clear-run order as the mouse path.
        if (confirmMsg != null && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            Runnable act = confirmAction;
            confirmMsg = null;
            confirmAction = null;
            if (act != null) act.run();
            return true;
        }
        // Escape closes the confirmation and the quantity picker together; any other key falls
        // through to the host by returning false.
        if ((confirmMsg != null || qtyOpen) && keyCode == GLFW.GLFW_KEY_ESCAPE) { // ESC cierra el pop-up
            confirmMsg = null;
            confirmAction = null;
            qtyOpen = false;
            return true;
        }
        return false;
    }

    boolean charTyped(char chr) {
        if (promptTitle != null) { // text entry
            // Control characters (below 32) are rejected, and the buffer is capped at 48
            // characters; extra characters are still consumed.
            if (chr >= 32 && promptBuf.length() < 48) promptBuf.append(chr);
            return true;
        }
        return false;
    }

    /** A prompt is submittable when non-empty; if it expects a NUMBER it must
     *  contain only digits (dots and commas are ignored). */
    private boolean promptValido() {
        // Trimming makes input of only spaces invalid.
        String t = promptBuf.toString().trim();
        if (t.isEmpty()) return false;
        if (!promptNumero) return true; // free text: any non-empty value
        // For example, "1.234" becomes "1234" and is valid, and "12a" fails the digit loop.
        String limpio = t.replace(".", "").replace(",", ""); // tolerate $1.234 / 1,234
        // Input made only of dots and commas, such as ".", is empty after stripping and is
        // rejected.
        if (limpio.isEmpty()) return false;
        for (int i = 0; i < limpio.length(); i++)
            if (!Character.isDigit(limpio.charAt(i))) return false;
        return true;
    }

    private void drawPrompt(class_332 g, class_327 tr, long now) {
        // screen dim + centered panel
        g.method_25294(host.scrX0, host.scrY0, host.scrX1, host.scrY1, 0xB0000000);
        int ancho = host.scrX1 - host.scrX0;
        // The width is the screen width minus 80, held between 240 and 360: a 500 px screen gives
        // 360, and a 280 px screen gives 240.
        int w = Math.max(240, Math.min(360, ancho - 80)), h = 92;
        int x = (host.scrX0 + host.scrX1) / 2 - w / 2, y = (host.scrY0 + host.scrY1) / 2 - h / 2;
        host.drawDialog(g, x - 1, y - 1, x + w + 1, y + h + 1);
        g.method_51433(tr, promptTitle, x + 12, y + 10, host.accent, true);
        // input
        boolean vale = promptValido(), vacio = promptBuf.length() == 0;
        int cy0 = y + 26, cy1 = cy0 + 22;
        NavDraw.fillRoundRect(g, x + 12, cy0, x + w - 12, cy1, 4, 0xFF07080C);
        // The frame uses one colour when empty, the accent when valid and a third colour when the
        // input is invalid, so validity shows while the user types.
        int marco = vacio ? 0x55FFFFFF : (vale ? NavDraw.withAlpha(host.accent, 0xCC) : 0xCCE0574A);
        g.method_25294(x + 12, cy0, x + w - 12, cy0 + 1, marco);
        g.method_25294(x + 12, cy1 - 1, x + w - 12, cy1, marco);
        g.method_25294(x + 12, cy0, x + 13, cy1, marco);
        g.method_25294(x + w - 13, cy0, x + w - 12, cy1, marco);
        String txt = promptBuf.toString();
        int textoY = cy0 + 7;
        if (vacio) {
            // placeholder: dim hint + caret
            String pista = tr.method_27523(promptHint, w - 34);
            if (!pista.isEmpty()) g.method_51433(tr, pista, x + 18, textoY, 0xFF6B6F7A, false);
            // The caret blinks in 400 ms steps: it shows during even periods of now/400.
            if ((now / 400) % 2 == 0) g.method_25294(x + 18, textoY - 1, x + 19, textoY + 9, 0xFFCFCFD6);
        } else {
            // The end of the text stays in view: characters go from the start until it fits.
            String show = txt;
            while (tr.method_1727(show) > w - 40) show = show.substring(1);
            // An ellipsis is added in front only when leading characters were dropped.
            String pintado = show.length() < txt.length() ? "…" + show : show;
            g.method_51433(tr, pintado, x + 18, textoY, 0xFFFFFFFF, false);
            if ((now / 400) % 2 == 0) {
                // The caret is placed just after the drawn text, ellipsis included.
                int cx = x + 18 + tr.method_1727(pintado);
                g.method_25294(cx + 1, textoY - 1, cx + 2, textoY + 9, 0xFFCFCFD6);
            }
        }
        // Each button is (w-32)/2 wide. With w=360, bw=164, so OK spans x+12 to x+176 and cancel
        // spans x+184 to x+348.
        int bw = (w - 32) / 2, by = y + h - 26;
        promptOk = new int[]{x + 12, by, bw, 17};
        promptNo = new int[]{x + 20 + bw, by, bw, 17};
        // Hover uses the host's stored hover position, and OK is highlighted only while the input
        // is valid.
        boolean okHot = vale && host.inR(host.mouseXHover, host.mouseYHover, promptOk);
        boolean noHot = host.inR(host.mouseXHover, host.mouseYHover, promptNo);
        NavDraw.fillRoundRect(g, promptOk[0], by, promptOk[0] + bw, by + 17, 4,
                !vale ? 0x40FFFFFF : (okHot ? 0xFF3BA55B : 0xCC2E7D46));
        String sOk = NavScreen.tr("infopanel.confirm");
        g.method_51433(tr, sOk, promptOk[0] + (bw - tr.method_1727(sOk)) / 2, by + 5,
                vale ? 0xFFFFFFFF : 0xFF8A8D99, true);
        NavDraw.fillRoundRect(g, promptNo[0], by, promptNo[0] + bw, by + 17, 4,
                noHot ? 0xFF5A5F6B : 0x99000000);
        String sNo = NavScreen.tr("infopanel.cancel");
        g.method_51433(tr, sNo, promptNo[0] + (bw - tr.method_1727(sNo)) / 2, by + 5, 0xFFCFCFD6, true);
        // key hint above the buttons
        NavText.drawCentered(g, host, tr, NavScreen.tr("infopanel.prompt.teclas"), x + w / 2, by - 11, 0xFF6B6F7A, false);
    }

    private void drawConfirm(class_332 g, class_327 tr, int mouseX, int mouseY) {
        // screen dim
        g.method_25294(host.scrX0, host.scrY0, host.scrX1, host.scrY1, 0xB0000000);
        // the message wraps and the panel sizes to what it needs
        int disponible = host.scrX1 - host.scrX0 - 24;
        // The wrap width is min(320, available) minus both paddings; on a 400 px screen available
        // is 376, so lines wrap at 292 px.
        java.util.List<String> lineas = parteEnLineas(tr, confirmMsg, Math.min(MAX_ANCHO_CONFIRM, disponible) - PAD_CONFIRM * 2);
        int anchoTexto = 0;
        for (String l : lineas) anchoTexto = Math.max(anchoTexto, NavText.width(tr, l));
        // The panel fits the widest line plus padding, no narrower than 190 and no wider than the
        // available width.
        int w = Math.max(MIN_ANCHO_CONFIRM, Math.min(anchoTexto + PAD_CONFIRM * 2, disponible));
        // The height is 36 plus 11 per line, so a two-line message gives 58.
        int h = 30 + lineas.size() * 11 + 6;
        int x = (host.scrX0 + host.scrX1) / 2 - w / 2, y = (host.scrY0 + host.scrY1) / 2 - h / 2;
        host.drawDialog(g, x - 1, y - 1, x + w + 1, y + h + 1);
        int ty = y + 9;
        for (String l : lineas) {
            NavText.drawFitCentered(g, host, tr, l, x + w / 2, ty, w - PAD_CONFIRM * 2, 0xFFFFFFFF, true);
            ty += 11;
        }
        // With the minimum width 190, each button is (190-24)/2 = 83 px wide.
        int bw = (w - 24) / 2, by = y + h - 20;
        confirmYes = new int[]{x + 8, by, bw, 15};
        confirmNo = new int[]{x + 16 + bw, by, bw, 15};
        boolean yh = host.inR(mouseX, mouseY, confirmYes), nh = host.inR(mouseX, mouseY, confirmNo);
        String sOk = NavScreen.tr("infopanel.confirm"), sNo = NavScreen.tr("infopanel.cancel");
        NavDraw.fillRoundRect(g, confirmYes[0], by, confirmYes[0] + bw, by + 15, 4,
                yh ? 0xFF3BA55B : 0xCC2E7D46);
        if (yh) NavDraw.roundRectBorder(g, confirmYes[0], by, confirmYes[0] + bw, by + 15, 4, 0xFF7BE3A0);
        String okConTecla = sOk + " §7↵"; // displays the triggering key
        g.method_51439(tr, class_2561.method_43470(okConTecla),
                confirmYes[0] + (bw - tr.method_1727(okConTecla)) / 2, by + 4, 0xFFFFFFFF, true);
        NavDraw.fillRoundRect(g, confirmNo[0], by, confirmNo[0] + bw, by + 15, 4,
                nh ? 0xFF5A5F6B : 0x99000000);
        g.method_51439(tr, class_2561.method_43470(sNo), confirmNo[0] + (bw - tr.method_1727(sNo)) / 2, by + 4, 0xFFCFCFD6, true);
    }

    /** Wraps `msg` into lines up to `max` px, at most 2 lines. */
    private static java.util.List<String> parteEnLineas(class_327 tr, String msg, int max) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (msg == null || msg.isEmpty()) return out;
        // When there is no positive width limit or the message already fits, it is returned as one
        // line without wrapping.
        if (max <= 0 || NavText.width(tr, msg) <= max) { out.add(msg); return out; }
        StringBuilder linea = new StringBuilder();
        for (String palabra : msg.split(" ")) {
            String prueba = linea.length() == 0 ? palabra : linea + " " + palabra;
            // The first word of a line is always taken, even if it is wider than max, so an
            // overlong word gets its own line.
            if (NavText.width(tr, prueba) <= max || linea.length() == 0) {
                linea.setLength(0);
                linea.append(prueba);
            } else {
                out.add(linea.toString());
                linea.setLength(0);
                linea.append(palabra);
                // After two finished lines the loop stops, and the word just moved to the new line
                // is not added at the end, so the rest of the text is dropped.
                if (out.size() == 2) break; // cap the lines
            }
        }
        if (out.size() < 2 && linea.length() > 0) out.add(linea.toString());
        return out;
    }

    private void drawQty(class_332 g, class_327 tr, int mouseX, int mouseY) {
        g.method_25294(host.scrX0, host.scrY0, host.scrX1, host.scrY1, 0xB0000000);
        java.util.List<Integer> amounts = new java.util.ArrayList<>();
        // Only presets below the maximum are kept: qtyMax 20 gives 1, 2, 5, 10, 16, 20; qtyMax 1
        // gives only 1.
        for (int p : QTY_PRESETS) if (p < qtyMax) amounts.add(p);
        amounts.add(qtyMax); // the maximum is always offered last
        // At most four columns. Seven amounts give four columns and two rows, a 172×74 panel.
        int cols = Math.min(4, amounts.size());
        int rows = (amounts.size() + cols - 1) / cols;
        int cell = 40, w = cols * cell + 12, h = rows * 24 + 26;
        int x = (host.scrX0 + host.scrX1) / 2 - w / 2, y = (host.scrY0 + host.scrY1) / 2 - h / 2;
        host.drawDialog(g, x - 1, y - 1, x + w + 1, y + h + 1);
        g.method_51433(tr, NavScreen.tr("infopanel.qty"), x + 8, y + 6, host.accent, true);
        // Rebuilt every frame, so clicks use the positions and amounts drawn last.
        qtyRects = new int[amounts.size()][5];
        for (int i = 0; i < amounts.size(); i++) {
            int amt = amounts.get(i);
            int bx = x + 6 + (i % cols) * cell, byy = y + 20 + (i / cols) * 24;
            qtyRects[i] = new int[]{bx, byy, cell - 4, 20, amt};
            boolean hot = mouseX >= bx && mouseX <= bx + cell - 4 && mouseY >= byy && mouseY <= byy + 20;
            NavDraw.fillRoundRect(g, bx, byy, bx + cell - 4, byy + 20, 4,
                    hot ? NavDraw.withAlpha(host.accent, 0xDD) : 0x33FFFFFF);
            String s = "×" + amt;
            g.method_51433(tr, s, bx + (cell - 4 - tr.method_1727(s)) / 2, byy + 6, 0xFFFFFFFF, true);
        }
    }
}
