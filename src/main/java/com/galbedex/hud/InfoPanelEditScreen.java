/*
 * Lets the player place and size the info panel on a live preview. A left press on a corner handle
 * starts a resize, and a left press elsewhere inside the panel starts a move. Drags then update
 * the top-left position px, py or the configured detail level until the button is released. Every
 * change goes through clampPos so the panel stays on screen. Closing turns the position into
 * fractions of the space beside the panel and saves the config, while ScoreboardHud supplies the
 * start position, the size for the current detail and the rendering.
 */
package com.galbedex.hud;

import com.galbedex.PanelConfig;
import com.galbedex.net.Prefs;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Drag-to-place editor. The panel sits at its current position; drag the
 * body to move it anywhere on screen (position is saved as a fraction of
 * the free screen space). The four CORNERS resize it, keeping the opposite
 * edge fixed so the dragged corner stays under the cursor.
 */
@Environment(EnvType.CLIENT)
public class InfoPanelEditScreen extends class_437 {

    /**
     * Side of each square corner handle in GUI pixels, shared by the drawing in handle and the hit
     * tests in cornerAt.
     */
    private static final int HANDLE = 9;

    /**
     * Set on a left press over the panel body and cleared on left release; moving and resizing are
     * never both set by a press.
     */
    private boolean moving;
    /**
     * Offset from the panel's top-left to the grab point, so the panel does not jump to put its
     * corner under the cursor.
     */
    private int dragOffX;
    private int dragOffY;
    private boolean resizing;
    private boolean anchorTop; // bottom corners keep the top edge fixed
    /**
     * Screen y of the edge that stays put while resizing: py for bottom corners, py + h for top
     * corners.
     */
    private int anchorY;
    private int px;
    private int py;

    public InfoPanelEditScreen() {
        super(class_2561.method_43470("InfoPanel"));
    }

    @Override
    protected void method_25426() {
        // Start from the persisted position.
        px = ScoreboardHud.resolveX(this.field_22789);
        // px, py are the panel's top-left in screen pixels and are the only position state until
        // the screen closes.
        py = ScoreboardHud.resolveY(this.field_22790);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        // Keep the panel fully on-screen after a window resize.
        clampPos();
        // A placeholder name lets the preview render when there is no client or local player.
        String name = this.field_22787 != null && this.field_22787.field_1724 != null
                ? this.field_22787.field_1724.method_7334().getName() : "Player";
        ScoreboardHud.renderAt(ctx, this.field_22793, name, px, py);

        int w = ScoreboardHud.panelWidth();
        int h = ScoreboardHud.panelHeight();
        int accent = 0xFF8CFF3A;
        // These four fills draw a one-pixel accent frame just outside the panel bounds.
        ctx.method_25294(px - 1, py - 1, px + w + 1, py, accent);
        ctx.method_25294(px - 1, py + h, px + w + 1, py + h + 1, accent);
        ctx.method_25294(px - 1, py, px, py + h, accent);
        ctx.method_25294(px + w, py, px + w + 1, py + h, accent);

        // Corner resize handles + hint.
        handle(ctx, px, py);
        // Handles are inset by HANDLE so they sit inside the panel corners, matching the
        // rectangles cornerAt tests.
        handle(ctx, px + w - HANDLE, py);
        handle(ctx, px, py + h - HANDLE);
        handle(ctx, px + w - HANDLE, py + h - HANDLE);
        String hint = "Arrastra el cuerpo para mover · las ESQUINAS para achicar/agrandar · ESC para guardar";
        int hw = this.field_22793.method_1727(hint);
        // The hint gets a translucent backing padded 4 pixels on each side, centred near the
        // bottom edge.
        ctx.method_25294(this.field_22789 / 2 - hw / 2 - 4, this.field_22790 - 24,
                this.field_22789 / 2 + hw / 2 + 4, this.field_22790 - 10, 0xB0000000);
        ctx.method_51439(this.field_22793, class_2561.method_43470(hint),
                this.field_22789 / 2 - hw / 2, this.field_22790 - 20, 0xFFFFFFFF, false);
    }

    private void handle(class_332 ctx, int x, int y) {
        ctx.method_25294(x, y, x + HANDLE, y + HANDLE, 0xFF8CFF3A);
        // The dark inner square leaves a one-pixel accent border around each handle.
        ctx.method_25294(x + 1, y + 1, x + HANDLE - 1, y + HANDLE - 1, 0xFF0C0C10);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (button == 0) {
            int w = ScoreboardHud.panelWidth();
            int h = ScoreboardHud.panelHeight();
            Integer corner = cornerAt(mx, my, w, h);
            if (corner != null) {
                this.resizing = true;
                // Corners 2 and 3 are the bottom pair, so they resize from the fixed top edge.
                this.anchorTop = (corner == 2 || corner == 3);
                this.anchorY = this.anchorTop ? py : py + h;
                return true;
            }
            if (inPanel(mx, my)) {
                this.moving = true;
                this.dragOffX = (int) mx - px;
                this.dragOffY = (int) my - py;
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (this.resizing) {
            // Height is the cursor's distance from the anchored edge; with the top edge at 50, h
            // 80, anchorY is 130 and a cursor at y 60 gives 70.
            int desired = anchorTop ? (int) my - anchorY : anchorY - (int) my;
            desired = clamp(desired, ScoreboardHud.minHeight(), ScoreboardHud.maxHeight());
            // Height is not stored directly; the clamped value picks a detail level, and the panel
            // height then follows from that level.
            PanelConfig.get().detail = ScoreboardHud.detailForHeight(desired);
            // When a top corner is dragged, py is moved so that the bottom edge stays at anchorY
            // whatever height the new detail produced.
            if (!anchorTop) {
                py = anchorY - ScoreboardHud.panelHeight(); // keep bottom fixed
            }
            clampPos();
            return true;
        }
        if (this.moving) {
            px = (int) mx - dragOffX;
            py = (int) my - dragOffY;
            clampPos();
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (button == 0) {
            // Releasing the left button ends both gestures; other buttons leave them running.
            this.moving = false;
            this.resizing = false;
        }
        return super.method_25406(mx, my, button);
    }

    @Override
    public void method_25432() {
        // Clamping first keeps the saved fractions in range after a window resize.
        clampPos();
        Prefs c = PanelConfig.get();
        // With width 320 and panel width 100, freeW is 220, so px 110 saves fx 0.5; the floor of 1
        // avoids dividing by zero when the panel fills the screen.
        int freeW = Math.max(1, this.field_22789 - ScoreboardHud.panelWidth());
        int freeH = Math.max(1, this.field_22790 - ScoreboardHud.panelHeight());
        c.fx = clampD((double) px / freeW);
        c.fy = clampD((double) py / freeH);
        PanelConfig.save();
    }

    @Override
    public boolean method_25421() {
        return false; // keep the game running while editing
    }

    /** 0=TL, 1=TR, 2=BL, 3=BR, or null if not on a corner. */
    private Integer cornerAt(double mx, double my, int w, int h) {
        // Corners are tested in index order, so where handles overlap on a tiny panel the lower
        // index wins.
        if (in(mx, my, px, py)) return 0;
        if (in(mx, my, px + w - HANDLE, py)) return 1;
        if (in(mx, my, px, py + h - HANDLE)) return 2;
        if (in(mx, my, px + w - HANDLE, py + h - HANDLE)) return 3;
        return null;
    }

    private boolean in(double mx, double my, int x, int y) {
        // Bounds are half-open, so a handle covers exactly HANDLE pixels per axis.
        return mx >= x && mx < x + HANDLE && my >= y && my < y + HANDLE;
    }

    private boolean inPanel(double mx, double my) {
        return mx >= px && mx < px + ScoreboardHud.panelWidth()
                && my >= py && my < py + ScoreboardHud.panelHeight();
    }

    private void clampPos() {
        // The Math.max keeps the upper bound at 0 when the panel is larger than the screen,
        // pinning it to the left or top edge.
        px = clamp(px, 0, Math.max(0, this.field_22789 - ScoreboardHud.panelWidth()));
        py = clamp(py, 0, Math.max(0, this.field_22790 - ScoreboardHud.panelHeight()));
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    private static double clampD(double v) {
        return v < 0.0 ? 0.0 : (v > 1.0 ? 1.0 : v);
    }
}
