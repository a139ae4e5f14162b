/*
 * Client-side tablet screen that slides a framed tablet up from the bottom, draws one of several
 * levels inside it, and routes mouse, wheel and key input to the helper views it owns. The levels
 * are the launcher grid, settings, profile, notice list, notice detail and server-driven screens.
 * Each frame, the render method rebuilds the launcher items when the NavState snapshot reference
 * changes, recomputes geometry and lets the active view lay out its hitboxes. It then ticks
 * ScreenNav and draws the chassis, header, content and overlays under shared translations. Views
 * read and write the package-visible fields (level, page, hover indices, hitbox arrays, geometry),
 * and every animation is a timestamp compared with the current time. The window scale is forced to
 * 2 while the screen is open and restored when it is removed.
 */
package com.galbedex.nav;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbedex.PanelConfig;
import com.galbedex.api.Verbo;
import com.galbedex.hud.ScoreboardHud;
import com.galbedex.net.NavPayload;
import com.galbedex.net.NavState;
import com.galbedex.net.Prefs;
import com.galbedex.net.RunNavPayload;
import com.galbedex.net.TemplateState;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_6880;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class NavScreen extends class_437 {

    private static final int ICON = 20;

    /**
     * Open and close slide length in ms; APP_DUR, STAGGER and TILE_START feed totalDur, which
     * decides when the launcher counts as fully deployed.
     */
    private static final float SLIDE_DUR = 300f;
    private static final float APP_DUR = 150f;
    private static final float STAGGER = 26f;
    private static final float TILE_START = 140f;

    /**
     * Level transition length in ms; DESLIZ is the fraction of the inner screen width the content
     * starts shifted by, e.g. 360 px wide gives a 54 px initial offset.
     */
    private static final float NAV_DUR = 260f;
    private static final float DESLIZ = 0.15f;
    private static final float LAUNCH_DUR = 280f;

    /**
     * ARGB colours shared with the helper views; GLOW also marks the hovered back arrow in the
     * header.
     */
    static final int GLOW = 0xFF5FE3E0;
    static final int CY_HI = 0xFF8DF6F3;
    static final int CY_ED = 0xFF7FD9D6;
    static final int EYE_DK = 0xFF0B2A2A;
    static final int DETAIL = 0xFF80838D;

    /**
     * Base tablet width that factorTablet divides by; the wide width is only requested by level 8
     * when the window has room for it.
     */
    private static final int TABLET_W = 528;
    private static final int TABLET_W_ANCHA = 792;
    private static final float ZOOM_DUR = 300f;
    /**
     * Reading width cap at the base width, scaled by factorTablet: 420 at 528 px, 630 at 792 px
     * (factor 1.5).
     */
    private static final float LECTURA_BASE = 420f;

    // ancho util para texto: el disponible en la grilla, acotado por la escala de la tablet
    int anchoLectura() {
        // Example: gx1 - gx0 = 380 at the base width gives min(368, 420) = 368, so the 12 px
        // margin wins until the grid outgrows the cap.
        int disponible = gx1 - gx0;
        int tope = Math.round(LECTURA_BASE * factorTablet());
        return Math.min(disponible - 12, tope);
    }

    /**
     * Uses the animated width rather than the clamped bw, so text widths move smoothly during a
     * zoom and stay at the target scale even when the window shrinks the body.
     */
    float factorTablet() {
        return anchoActual() / (float) TABLET_W;
    }

    /**
     * Zoom state read by anchoActual: the target width, the width the zoom started from, and its
     * start time (-1 means no zoom has begun).
     */
    private int anchoObjetivo = TABLET_W;
    private int anchoDesde = TABLET_W;
    private long zoomTime = -1;

    /**
     * Shell texture size in texels, used to turn SCREEN_UV texel coordinates into pixel positions.
     */
    private static final int SHELL_TEX_W = 264, SHELL_TEX_H = 140;

    /**
     * Inclusive texel bounds {x0, y0, x1, y1} of the see-through window in the shell texture, so
     * its width is 240 - 23 + 1 = 218 texels.
     */
    private static final int[] SCREEN_UV = {23, 2, 240, 137};
    /**
     * Bezel sizes as fractions of the body width and height; BODY_ASPECT is height over width and
     * equals 140 / 264, matching the shell texture.
     */
    private static final float BEZEL_L = 0.158f, BEZEL_R = 0.158f,
                               BEZEL_T = 0.022f, BEZEL_B = 0.028f,
                               BODY_ASPECT = 0.530303f;

    /**
     * Every drawing helper near the end of the class delegates to this skin.
     */
    private final NavSkin skin = new NavSkin(this);

    /**
     * Recomputed at the start of each frame from effTheme, so a new theme policy shows on the next
     * frame.
     */
    int accent;

    /**
     * Set only on the first init; elapsed() and the entrance slide are measured from it.
     */
    private long openTime;

    private long closeTime;

    /**
     * -1 means no level transition is running, so navP is 1 and rowPop/pop return 1; focoPrev is
     * the row whose highlight is fading out, with its own start time.
     */
    private long navTime = -1;
    private int focoPrev = -1;
    private long focoDesde = 0, focoPrevDesde = 0;
    private static final float FOCO_DUR = 110f;
    /**
     * -1 means no page slide has started; pageSlide returns 0 then.
     */
    long pageTime = -1;
    private boolean closing = false;
    /**
     * +1 when entering a level and -1 when going back; it sets the direction of the horizontal
     * content slide.
     */
    private int navDir = 0;

    /**
     * Levels used here: 0 launcher, 2 settings, 5 profile, 7 notice list, 8 server screen, 9
     * notice detail; 3 and 4 are treated only as row levels for hit-testing.
     */
    int level = 0;
    /**
     * hovered is an absolute item index (pageOffset + tile index); hoveredRow indexes rowRects; -1
     * means nothing is under the mouse.
     */
    int currentCat = -1, hovered = -1, hoveredRow = -1;
    /**
     * Last hover index seen; any difference triggers the hover sound and restarts the focus fades.
     */
    int lastHoverSound = -1;
    int page = 0, pages = 1, pageOffset = 0;

    /**
     * Launcher page saved when leaving level 0 and restored by setLevel on return.
     */
    private int paginaLauncher = 0;

    /**
     * Values of 0 or more mean a launch animation is pending; while it is set, clicks are
     * swallowed and the render method runs launchCmd once LAUNCH_DUR has passed.
     */
    private int launchIdx = -1;
    private long launchTime;
    private String launchCmd;
    private int launchCx, launchCy, launchColor;
    /**
     * Flat list of every entry from every category, rebuilt only when the snapshot reference
     * changes.
     */
    List<NavItem> items = new ArrayList<>();

    /**
     * Starts as a fresh object that can never equal NavState.current (null included), so the first
     * frame always builds the items.
     */
    private Object itemsCacheNav = new Object();
    /**
     * Hitbox rectangles as [x, y, w, h]; tile i of the current page maps to item pageOffset + i,
     * and clicking dot p jumps by p - page.
     */
    int[][] tiles = new int[0][];
    int[][] rowRects = new int[0][];
    int[][] dotRects = new int[0][];
    private String launchIcon = "spawn";
    final NoticeCenterView noticeView = new NoticeCenterView(this);

    /**
     * Mouse position from the last frame, used by drawHeader to highlight the back arrow.
     */
    int mouseXHover, mouseYHover;

    /**
     * Cleared before each frame's drawing; views call pedirTip while drawing, and the tooltip is
     * drawn afterwards only when lines were requested.
     */
    private String tipTitulo;
    private List<String> tipLineas;

    void pedirTip(String titulo, List<String> lineas) { tipTitulo = titulo; tipLineas = lineas; }

    final ScreenNav nav = new ScreenNav(this);
    /**
     * Sign of the last page change, used by pageSlide for the slide direction.
     */
    int pageDir = 1;

    /**
     * Checked once, when the class loads.
     */
    static final boolean COBBLEMON = FabricLoader.getInstance().isModLoaded("cobblemon");

    final NavOverlays overlays = new NavOverlays(this);
    final NavSettingsView settingsView = new NavSettingsView(this);
    final ProfileView profileView = new ProfileView(this);
    final NavHomeView homeView = new NavHomeView(this);
    final NavHomeHeader homeHeader = new NavHomeHeader(this);
    final ServerScreenView serverScreen = new ServerScreenView(this);
    /**
     * Command string to the time it was last sent, for the 1200 ms per-command debounce in run;
     * entries live as long as this screen instance.
     */
    private final Map<String, Long> lastRun = new HashMap<>();

    /**
     * Body rectangle, bezel sizes and header height, all recomputed every frame by
     * computeGeometry.
     */
    int bx0, by0, bw, bh, topH, botH, leftB, rightB, headerH;

    /**
     * Inner screen rectangle inside the bezels; it is the clip area and the base for all content
     * layout.
     */
    int scrX0, scrY0, scrX1, scrY1;

    /**
     * Content grid: inset 8 px from the screen sides and starting 6 px below the header (20 px
     * more on level 7).
     */
    int gx0, gy0, gx1;

    /**
     * Screen path to open on the first init; it is consumed there and cleared.
     */
    private String pendingOpen = null;

    public NavScreen() {
        super(class_2561.method_43470("InfoPanel Nav"));
    }

    public static void resetSession() { ScreenNav.resetSession(); }

    /**
     * Forward to ScreenNav's static cache; works even when no NavScreen is open.
     */
    public static void cacheScreen(NavPayload.Screen s) { ScreenNav.cachearEstatico(s); }

    /**
     * Ignores a null payload and only notifies navigation when the currently shown screen is a
     * NavScreen.
     */
    public static void respuestaDePantalla(NavPayload.Screen s) {
        if (s == null) return;
        if (class_310.method_1551().field_1755 instanceof NavScreen ns) ns.nav.respuestaRecibida(s.id());
    }

    /**
     * The path is not opened here but on init, once geometry and scale are set.
     */
    public NavScreen(String openPath) {
        super(class_2561.method_43470("InfoPanel Nav"));
        pendingOpen = openPath;
    }

    /**
     * Falls back to the FREE policy when there is no snapshot or it carries no policy.
     */
    NavPayload.Policy policy() {
        NavPayload n = NavState.current;
        return n != null && n.policy() != null ? n.policy() : NavPayload.Policy.FREE;
    }

    /**
     * A negative policy wallpaper means none is forced, so the user's configured wallpaper is
     * looked up by index.
     */
    int effWallpaper() {
        int w = policy().wallpaper();
        return w >= 0 ? w : ImageStore.indiceDe(PanelConfig.get().wallpaper);
    }

    /**
     * A policy theme from 0 to 4 forces the accent; otherwise the user's accent if it is 0 or
     * more, then the template's tablet accent, then 0.
     */
    int effTheme() {
        int t = policy().theme();
        if (t >= 0 && t <= 4) return t;
        Prefs c = PanelConfig.get();
        return c.navAccent >= 0 ? c.navAccent
                : (TemplateState.current != null ? TemplateState.current.acentoTablet() : 0);
    }

    /**
     * Only 4, 5 or 6 columns are accepted from the policy; any other value falls back to the user
     * setting.
     */
    int effCols() {
        int c = policy().cols();
        return (c >= 4 && c <= 6) ? c : PanelConfig.get().navCols;
    }

    List<NavPayload.Notice> notices() {
        NavPayload n = NavState.current;
        return n != null && n.notices() != null ? n.notices() : List.of();
    }

    /**
     * Counts notices whose id is not in readNotes; two notices sharing an id are each counted.
     */
    int unreadCount() {
        Set<String> read = PanelConfig.get().readNotes;
        int u = 0;
        for (NavPayload.Notice note : notices()) if (!read.contains(note.id())) u++;
        return u;
    }

    /**
     * Copies the snapshot's categories into view records and sums their badges with negatives
     * clamped to 0, e.g. badges 3, -1, 2 give 5; with no snapshot the result is empty.
     */
    private List<VCat> viewCats() {
        List<VCat> out = new ArrayList<>();
        NavPayload n = NavState.current;
        if (n != null)
            for (NavPayload.Cat c : n.cats()) {
                List<VEntry> es = new ArrayList<>();
                int sum = 0;
                for (NavPayload.Entry e : c.entries()) {
                    es.add(new VEntry(e.label(), e.command(), e.icon(), e.badge(), e.subtitle(), e.confirm()));
                    sum += Math.max(0, e.badge());
                }
                out.add(new VCat(c.label(), c.icon(), es, sum));
            }
        return out;
    }

    // init() se repite en cada cambio de ventana; la apertura (hora y sonido) solo la primera vez
    private boolean opened = false;

    /**
     * Scale is applied first so the width and height fields reflect the forced 2x before anything
     * uses them; the opening time and sound happen only once, and a pending path clears the screen
     * stack so it becomes the root.
     */
    @Override
    protected void method_25426() {
        aplicaEscala();
        if (!opened) { opened = true; openTime = System.currentTimeMillis(); sndOpen(); }
        if (pendingOpen != null && !pendingOpen.isEmpty()) { String p = pendingOpen; pendingOpen = null; nav.screenStack.clear(); nav.enterScreen(p, false); }
    }

    /**
     * Flattens categories in order, dropping the grouping; each NavItem gets false and -1 for its
     * fourth and fifth arguments.
     */
    private List<NavItem> buildItems(List<VCat> vc) {
        List<NavItem> list = new ArrayList<>();
        for (VCat c : vc) for (VEntry e : c.entries())
            list.add(new NavItem(e.icon(), e.label(), false, e.command(), -1, e.badge(), e.subtitle(), e.confirm()));
        return list;
    }

    /**
     * The body width comes from the animated tablet width, capped by the window minus a 12 px
     * margin, and the height follows BODY_ASPECT. Example: a 640x360 window gives aw 628, bw 528,
     * bh 280, leftB 83, topH 6, botH 8.
     */
    private void computeGeometry() {
        headerH = 20;

        int aw = field_22789 - 12, ah = field_22790 - 12;
        // la pantalla de servidor puede pedir el ancho grande si entra en la ventana
        int quiere = (level == 8 && serverScreen.quiereAncho()
                && aw >= TABLET_W_ANCHA) ? TABLET_W_ANCHA : TABLET_W;
        // A new zoom starts from the current animated width, so reversing mid-zoom continues
        // smoothly instead of jumping.
        if (quiere != anchoObjetivo) {
            anchoDesde = anchoActual();
            anchoObjetivo = quiere;
            zoomTime = System.currentTimeMillis();
        }
        bw = Math.min(aw, anchoActual());
        bh = Math.round(bw * BODY_ASPECT);
        // Too tall for the window: the height is capped and the width re-derived, e.g. ah 200
        // gives bh 200 and bw round(377.14) = 377.
        if (bh > ah) { bh = ah; bw = Math.min(aw, Math.round(bh / BODY_ASPECT)); }

        leftB = Math.round(bw * BEZEL_L); rightB = Math.round(bw * BEZEL_R);
        topH = Math.round(bh * BEZEL_T); botH = Math.round(bh * BEZEL_B);

        // la tablet se centra en el ancho/alto real de la pantalla
        bx0 = field_22789 / 2 - bw / 2; by0 = field_22790 / 2 - bh / 2;

        // The inner screen is the body minus the bezels; the grid is inset 8 px on both sides.
        scrX0 = bx0 + leftB; scrX1 = bx0 + bw - rightB;
        scrY0 = by0 + topH;  scrY1 = by0 + bh - botH;
        gx0 = scrX0 + 8; gx1 = scrX1 - 8;
        gy0 = scrY0 + headerH + 6;

        if (level == 7) gy0 += 20;
    }

    private long elapsed() { return System.currentTimeMillis() - openTime; }
    /**
     * With animations off this is 0, so the tablet counts as deployed at once. Otherwise it is the
     * later of the slide end and the last tile's appearance, e.g. 10 items give 140 + 9 * 26 + 150
     * = 524 ms, and 1 item gives 300.
     */
    private float totalDur() {
        if (!PanelConfig.get().navAnim) return 0f; // sin animacion: aparece al toque
        return Math.max(SLIDE_DUR,
                TILE_START + Math.max(0, items.size() - 1) * STAGGER + APP_DUR);
    }

    // algo tapa la tablet (un overlay o el menu de chips)
    private boolean overlayActive() { return overlays.active() || serverScreen.isMenuOpen(); }

    /**
     * Package-visible alias so views can tell when a dialog or chip menu is covering them.
     */
    boolean hayAlgoDelante() { return overlayActive(); }

    /**
     * Order matters: items and geometry first, then the level layout that fills the hitbox arrays,
     * then hit-testing against those arrays, and only then drawing.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        class_327 tr = field_22793;
        mouseXHover = mouseX;
        mouseYHover = mouseY;

        Prefs cfg = PanelConfig.get();
        boolean anim = cfg.navAnim;
        accent = ScoreboardHud.themeAccent(effTheme());

        // los items se reconstruyen solo cuando cambia el snapshot (igualdad de referencia)
        if (NavState.current != itemsCacheNav) {
            items = buildItems(viewCats());
            itemsCacheNav = NavState.current;
        }

        // Layout must follow computeGeometry because views position themselves from gx0, gy0 and
        // the screen rectangle; levels without rows get an empty rowRects so stale rows can't be
        // hit.
        computeGeometry();
        if (level == 0) homeView.layout();
        else if (level == 2) settingsView.layout();
        else if (level == 8) { serverScreen.resolveAndLayout(); } else if (level == 7) {
            // lista de avisos: mismas filas que el menu, sin chips ni hero
            serverScreen.screenHeroH = 0; serverScreen.chipBarH = 0;
            serverScreen.layoutRows(noticeView.rebuildNotifList());
        } else rowRects = new int[0][];

        // One timestamp per frame, so every animation in the frame agrees.
        long now = System.currentTimeMillis();
        long el = elapsed();
        nav.tick(now);

        // launch termina -> ejecuta y cierra
        if (launchIdx >= 0 && now - launchTime >= (anim ? LAUNCH_DUR : 0) && !closing) {
            // The command runs once the launch animation finishes (immediately with animations
            // off), then the screen closes and the frame returns without drawing.
            run(launchCmd); class_310.method_1551().method_1507(null); launchIdx = -1; return;
        }

        // dist moves the tablet fully below the bottom edge plus 12 px. During the last 30% of the
        // entrance, a sine bump lifts it up to 6 px, e.g. at sp 0.85 the bump is 6 * sin(pi/2) =
        // 6; it returns to about 0 at sp 1.
        double dist = field_22790 - by0 + 12, dy;
        if (closing) {
            // Closing eases in from 0 to dist and closes the screen when complete; with animations
            // off cp is 1 and the screen closes on the first closing frame.
            float cp = anim ? NavDraw.easeIn(NavDraw.clamp01((now - closeTime) / SLIDE_DUR)) : 1f;
            if (cp >= 1f) { class_310.method_1551().method_1507(null); return; }
            dy = cp * dist;
        } else {
            float sp = anim ? NavDraw.clamp01(el / SLIDE_DUR) : 1f;
            dy = (1f - NavDraw.easeOut(sp)) * dist - 6.0 * Math.sin(Math.PI * NavDraw.clamp01((sp - 0.7f) / 0.3f));
        }

        // xOff starts at navDir times DESLIZ of the screen width and eases to 0, e.g. 360 px wide
        // going back starts at -54.
        float navP = (anim && navTime >= 0) ? NavDraw.clamp01((now - navTime) / NAV_DUR) : 1f;
        int xOff = navP >= 1f ? 0 : (int) ((1f - NavDraw.easeOutSuave(navP)) * navDir * (scrX1 - scrX0) * DESLIZ);

        // Hit-testing runs only when the tablet is fully shown: nothing covers it, no transition
        // and no launch. Otherwise hovered and hoveredRow stay -1, so row clicks do nothing
        // meanwhile.
        boolean deployed = !closing && el >= totalDur() && navP >= 1f && !overlayActive() && launchIdx < 0;
        hovered = -1;

        hoveredRow = -1;
        boolean tileLevel = level == 0;
        boolean rowLevel = (level >= 2 && level <= 4) || level == 7 || level == 8;
        if (deployed) {
            if (tileLevel) {
                // Edges are inclusive and the first matching rectangle wins.
                for (int i = 0; i < tiles.length; i++) {
                    int[] t = tiles[i];
                    if (mouseX >= t[0] && mouseX <= t[0] + t[2] && mouseY >= t[1] && mouseY <= t[1] + t[3]) { hovered = pageOffset + i; break; }
                }
            } else if (rowLevel) {
                for (int i = 0; i < rowRects.length; i++) {
                    int[] r = rowRects[i];
                    if (mouseX >= r[0] && mouseX <= r[0] + r[2] && mouseY >= r[1] && mouseY <= r[1] + r[3]) { hoveredRow = i; break; }
                }
            }
        }
        // sonido de hover: toque al entrar a un item distinto.
        int hoverAny = tileLevel ? hovered : hoveredRow;
        // Any change of target restarts both focus fades and remembers the old index for its
        // fade-out; the sound plays only when moving onto an item, not onto empty space.
        if (hoverAny != lastHoverSound) {
            if (hoverAny >= 0) sndHover();
            focoPrev = lastHoverSound; focoPrevDesde = now; focoDesde = now;
            lastHoverSound = hoverAny;
        }

        // Reset before drawing so a tooltip appears only if a view requests it again this frame.
        tipTitulo = null;
        tipLineas = null;
        // All tablet drawing runs inside this callback; each matrix push inside is popped in
        // matching order before it ends.
        ctx.method_51741(() -> {
            ctx.method_51448().method_22903();
            // Vertical offset for the whole tablet: entrance or exit slide.
            ctx.method_51448().method_22904(0, dy, 0);
            drawChassis(ctx, tr, mouseX, mouseY, (int) dy, now, anim);

        if (level == 0) homeHeader.draw(ctx, tr);

        // Arrows are drawn before the clip and the horizontal slide, so they stay fixed; drawing
        // them also refreshes the arrow hitboxes that clicks test.
        if (level == 0 || level == 7 || level == 8) drawPageArrows(ctx, mouseX, mouseY, now);

        // el recorte a la pantalla recien cuando termino el deslizamiento de entrada
        boolean clip = !closing && (!anim || el >= SLIDE_DUR);
        // Clipping starts only after the entrance slide and is dropped while closing; the pop
        // below checks the same flag, so push and pop stay balanced.
        if (clip) ctx.method_44379(scrX0, scrY0, scrX1, scrY1);

        // la transicion de nivel desliza solo el contenido de la pantalla.
        ctx.method_51448().method_22903();
        // The header, content and launch circle slide together by xOff.
        ctx.method_51448().method_46416(xOff, 0, 0);

        if (level == 0) {
            homeView.drawGrid(ctx, tr, now);
        } else {
            drawHeader(ctx, tr, navP);
            switch (level) {
                case 2 -> settingsView.draw(ctx, tr, now);
                case 5 -> profileView.draw(ctx, tr);
                case 7 -> noticeView.drawList(ctx, tr, now);
                case 8 -> serverScreen.draw(ctx, tr, now);
                case 9 -> noticeView.drawDetail(ctx, tr, mouseX, mouseY);
                default -> { }
            }
        }
        // The launch circle is drawn within the slid and clipped region, so it never spills past
        // the screen window.
        if (launchIdx >= 0) drawLaunchTransition(ctx, now);

        // fin del desliz del contenido.
        ctx.method_51448().method_22909();

        if (clip) ctx.method_44380();

        if (overlayActive()) {
            // The chip menu is drawn after the overlays, inside the same raised layer.
            ctx.method_51452();
            // el overlay va por encima en z de todo lo dibujado antes
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 300f);
            overlays.render(ctx, tr, mouseX, mouseY, now);
            if (serverScreen.isMenuOpen()) serverScreen.drawChipMenu(ctx, tr);
            ctx.method_51452();
            ctx.method_51448().method_22909();
        }

        // fin del desplazamiento vertical de toda la tablet.
        ctx.method_51448().method_22909();
        });
        // el tooltip va por encima de todo lo anterior
        if (tipLineas != null && !tipLineas.isEmpty()) {
            // Drawn after the tablet callback, outside every translation, so it sits above
            // everything.
            ctx.method_51741(() -> NavTooltip.draw(this, ctx, tr, tipTitulo, tipLineas));
        }

    }

    // fondo de pantalla dentro de la ventana del chasis y luego el marco de la tablet encima
    private void drawChassis(class_332 ctx, class_327 tr, int mouseX, int mouseY, int dyNow, long now, boolean anim) {
        // Maps SCREEN_UV onto the body, e.g. bw 528, bh 280 gives an offset of (46, 4) and a size
        // of 436x272 for the wallpaper window.
        int wx = bx0 + Math.round(bw * SCREEN_UV[0] / (float) SHELL_TEX_W);
        int wy = by0 + Math.round(bh * SCREEN_UV[1] / (float) SHELL_TEX_H);
        int ww = Math.round(bw * (SCREEN_UV[2] - SCREEN_UV[0] + 1) / (float) SHELL_TEX_W);
        int wh = Math.round(bh * (SCREEN_UV[3] - SCREEN_UV[1] + 1) / (float) SHELL_TEX_H);
        // Any Throwable from wallpaper reload or drawing is swallowed so the shell still draws
        // over it.
        try {
            ImageStore.reloadIfChanged(now);
            ImageStore.draw(ctx, effWallpaper(), wx, wy, ww, wh, now, dyNow);
        } catch (Throwable e) {
            // un fondo roto no debe impedir dibujar el chasis
        }
        NavDraw.flushAntesDeTextura(ctx);
        // The shell is drawn after the wallpaper so the bezels cover its edges.
        ctx.method_25293(tex("shell_v4"), bx0, by0, bw, bh, 0f, 0f, SHELL_TEX_W, SHELL_TEX_H, SHELL_TEX_W, SHELL_TEX_H);
    }

    // hitboxes de las flechas de pagina, compartidas con el handler de click.
    private int[] pageArrowL = new int[0], pageArrowR = new int[0];
    /**
     * Header title scale, and the GUI scale the tablet forces on the window.
     */
    private static final float TITULO_ESCALA = 1.25f;
    private static final double ESCALA_TABLET = 2.0;

    /**
     * With a single page both hitboxes are emptied, so inR can't match stale arrows. Example: bh
     * 280 gives s = max(5, round(11.76)) = 12 and a 32x32 hitbox centred on each arrow; an arrow
     * at the first or last page is translucent and never highlights.
     */
    private void drawPageArrows(class_332 ctx, int mouseX, int mouseY, long now) {
        if (pages <= 1) { pageArrowL = new int[0]; pageArrowR = new int[0]; return; }
        int gy = by0 + Math.round(bh * 0.499f);
        int lx = bx0 + Math.round(bw * 0.119f);
        int rx = bx0 + Math.round(bw * 0.88f);
        int s = Math.max(5, Math.round(bh * 0.042f));
        boolean canL = page > 0, canR = page < pages - 1;
        pageArrowL = new int[]{lx - s - 4, gy - s - 4, 2 * s + 8, 2 * s + 8};
        pageArrowR = new int[]{rx - s - 4, gy - s - 4, 2 * s + 8, 2 * s + 8};
        boolean hotL = canL && mouseX >= pageArrowL[0] && mouseX <= pageArrowL[0] + pageArrowL[2]
                && mouseY >= pageArrowL[1] && mouseY <= pageArrowL[1] + pageArrowL[3];
        boolean hotR = canR && mouseX >= pageArrowR[0] && mouseX <= pageArrowR[0] + pageArrowR[2]
                && mouseY >= pageArrowR[1] && mouseY <= pageArrowR[1] + pageArrowR[3];
        NavDraw.drawTri(ctx, lx, gy, s, false, canL ? NavDraw.withAlpha(hotL ? 0xFFFFFFFF : accent, 255) : 0x40FFFFFF);
        NavDraw.drawTri(ctx, rx, gy, s, true, canR ? NavDraw.withAlpha(hotR ? 0xFFFFFFFF : accent, 255) : 0x40FFFFFF);
    }

    /**
     * Back zone is the left 96 px of the header strip; it never exists on the launcher.
     */
    private boolean enAtras(int x, int y) {
        return level != 0 && y >= scrY0 && y <= scrY0 + headerH && x >= scrX0 && x <= scrX0 + 96;
    }

    /**
     * Right to left: the clock, a 6 px gap, then the player name. The title gets the rest minus 8
     * px, divided by the title scale because it is drawn scaled, e.g. 208 px free gives 166
     * unscaled units, never less than 20.
     */
    private void drawHeader(class_332 ctx, class_327 tr, float navP) {
        int hcy = scrY0 + headerH / 2;
        boolean atras = enAtras(mouseXHover, mouseYHover);
        int colAtras = atras ? GLOW : accent;
        NavDraw.drawTri(ctx, scrX0 + 13, hcy, 5, false, colAtras);
        String title = switch (level) {
            case 2 -> NavScreen.tr("infopanel.title.settings");case 5 -> NavScreen.tr("infopanel.title.profile");
            case 7 -> NavScreen.tr("infopanel.title.notices");
            // The server screen uses its own title when non-empty and a generic menu title
            // otherwise.
            case 8 -> serverScreen.screenTitle.isEmpty() ? NavScreen.tr("infopanel.title.menu") : serverScreen.screenTitle;
            case 9 -> NavScreen.tr("infopanel.title.notice");
            default -> "";
        };
        int titColor = colAtras;

        int rightEdge = scrX1 - 6;

        // a la derecha: hora y nombre del jugador
        String clock = NavFormat.hhmm(LocalTime.now());
        int cw = tr.method_1727(clock);
        ctx.method_51433(tr, clock, rightEdge - cw, hcy - 3, DETAIL, false);
        rightEdge -= cw + 6;
        // Empty name when there is no player, which also skips the name and its width.
        String player = class_310.method_1551().field_1724 != null
                ? class_310.method_1551().field_1724.method_7334().getName() : "";
        if (!player.isEmpty()) {
            ctx.method_51433(tr, player, rightEdge - tr.method_1727(player), hcy - 3, 0xFFB9B9C2, false);
            rightEdge -= tr.method_1727(player);
        }

        // titulo escalado, recortado al ancho libre que queda hasta la hora/jugador
        int titX = scrX0 + 22; // padding izquierdo tras la flecha
        int libre = (int) ((rightEdge - 8 - titX) / TITULO_ESCALA);
        class_4587 ms = ctx.method_51448();
        ms.method_22903();
        ms.method_46416(titX, hcy - 5, 0); ms.method_22905(TITULO_ESCALA, TITULO_ESCALA, 1f);
        ctx.method_51433(tr, NavText.trim(tr, title, Math.max(20, libre)), 0, 0, titColor, false);
        ms.method_22909();
        // divisor bajo el header, crece con la transicion de nivel
        int full = (scrX1 - 6) - (scrX0 + 6);
        // The divider grows from the left with the level transition and spans the full width once
        // navP reaches 1.
        int hasta = scrX0 + 6 + (int) (full * NavDraw.easeOut(navP));
        NavDraw.fadeLine(ctx, scrX0 + 6, scrY0 + headerH - 1, hasta, 1, NavDraw.withAlpha(accent, 154));
    }

    @Override
    public void method_25432() {
        super.method_25432();
        nav.leave();
        restauraEscala();
    }

    // true si la escala de la ventana la forzamos nosotros y hay que devolverla al cerrar
    private boolean escalaForzada = false;

    /**
     * Exact comparison with 2.0; if the window is already at 2 the flag stays false and
     * restauraEscala leaves the scale alone. After forcing, width and height are re-read because
     * every layout depends on them.
     */
    private void aplicaEscala() {
        class_310 mc = class_310.method_1551();
        class_1041 win = mc.method_22683();
        // Si ya esta en 2x lo respetamos; si no, lo forzamos.
        if (win.method_4495() == ESCALA_TABLET) return;
        win.method_15997(ESCALA_TABLET);
        escalaForzada = true;
        field_22789 = win.method_4486();
        field_22790 = win.method_4502();
    }

    // devuelve la escala de la ventana a la que calculan las opciones del juego
    private void restauraEscala() {
        if (!escalaForzada) return;
        escalaForzada = false;
        class_310 mc = class_310.method_1551();
        class_1041 win = mc.method_22683();
        double vuelve = win.method_4476(
                mc.field_1690.method_42474().method_41753(),
                mc.field_1690.method_42437().method_41753());
        win.method_15997(vuelve);
    }

    /**
     * The circle's radius eases from 2 to the screen diagonal plus 2, so it covers the whole
     * screen from any tap point; the white ring fades from alpha 204 to 0. The icon grows (57 px
     * at p 0.5) and is hidden after 72%.
     */
    private void drawLaunchTransition(class_332 ctx, long now) {
        float p = NavDraw.clamp01((now - launchTime) / LAUNCH_DUR);
        int diag = (int) Math.ceil(Math.hypot(scrX1 - scrX0, scrY1 - scrY0));
        int r = (int) (diag * NavDraw.easeIn(p)) + 2;
        NavDraw.fillCircle(ctx, launchCx, launchCy, r, launchColor);
        NavDraw.ringOutline(ctx, launchCx, launchCy, r, 2, NavDraw.withAlpha(0xFFFFFF, (int) (204 * (1f - p))));
        if (p < 0.72f) {
            int isz = 40 + (int) (34 * p);
            drawAppIcon(ctx, launchIcon, launchCx, launchCy, isz);
        }
    }

    /**
     * Centred text 12 px above the bottom of the screen window.
     */
    void hint(class_332 ctx, class_327 tr, String s) { ctx.method_51433(tr, s, (scrX0 + scrX1) / 2 - tr.method_1727(s) / 2, scrY1 - 12, 0xFF6F7280, true); }

    /**
     * Row i starts 14 ms after row i-1 and takes 100 ms, e.g. row 3 runs from 42 to 142 ms after
     * navTime.
     */
    float rowPop(long now, int i) {
        if (navTime >= 0 && PanelConfig.get().navAnim) {
            return NavDraw.easeOut(NavDraw.clamp01((now - navTime - i * 14) / 100f));
        }
        return 1f;
    }

    /**
     * Same cascade with a caller-chosen step and a 120 ms duration.
     */
    float pop(long now, int orden, float paso) {
        if (navTime >= 0 && PanelConfig.get().navAnim) {
            return NavDraw.easeOut(NavDraw.clamp01((now - navTime - orden * paso) / 120f));
        }
        return 1f;
    }

    /**
     * Current row fades in and the previous one fades out over FOCO_DUR; with animations off it is
     * simply 1 for the hovered row and 0 otherwise.
     */
    float alfaFoco(int i, long now) {
        if (!PanelConfig.get().navAnim) return i == hoveredRow ? 1f : 0f;
        if (i == hoveredRow && i >= 0)
            return NavDraw.easeOut(NavDraw.clamp01((now - focoDesde) / FOCO_DUR));
        if (i == focoPrev && i >= 0)
            return 1f - NavDraw.easeOut(NavDraw.clamp01((now - focoPrevDesde) / FOCO_DUR));
        return 0f;
    }
    /**
     * Clears the fade state so a new level starts without a leftover highlight.
     */
    private void olvidaFoco() { focoPrev = -1; focoPrevDesde = 0; focoDesde = 0; }

    /**
     * Forward navigation: the slide comes from the right, hover is reset and the enter sound
     * plays.
     */
    void enterLevel(int lvl) {
        setLevel(lvl); navDir = 1; navTime = System.currentTimeMillis(); hoveredRow = -1; hovered = -1; lastHoverSound = -1; olvidaFoco(); sndEnter();
    }

    /**
     * Re-enters a level in place: keeps the current page, no slide and no sound; unlike enterLevel
     * it leaves hovered unchanged.
     */
    void refrescarNivel(int lvl) {
        int paginaActual = page; setLevel(lvl); page = paginaActual; navTime = -1;
        hoveredRow = -1; lastHoverSound = -1; olvidaFoco();
    }

    /**
     * Leaving the launcher saves its page; returning restores it; every other level starts on page
     * 0. Any target other than 8 resets server navigation, its hitboxes and its hero and chip-bar
     * heights.
     */
    private void setLevel(int lvl) {
        if (level == 0) paginaLauncher = page;
        level = lvl;
        page = (lvl == 0) ? paginaLauncher : 0;
        if (lvl != 8) { nav.leave(); serverScreen.clearHitboxes(); serverScreen.screenHeroH = 0; serverScreen.chipBarH = 0; }
    }

    // ancho animado de la tablet durante el zoom entre ancho normal y ancho grande
    private int anchoActual() {
        if (zoomTime < 0 || anchoDesde == anchoObjetivo) return anchoObjetivo;
        float t = NavDraw.clamp01((System.currentTimeMillis() - zoomTime) / ZOOM_DUR);
        if (!PanelConfig.get().navAnim) return anchoObjetivo;
        if (t >= 1f) { anchoDesde = anchoObjetivo; return anchoObjetivo; }
        return Math.round(anchoDesde + (anchoObjetivo - anchoDesde) * NavDraw.easeOut(t));
    }

    /**
     * A blank route is ignored and a blank message gets a default prompt; the route is entered
     * only if the dialog is confirmed.
     */
    public void confirmarDelServidor(String mensaje, String ruta) {
        if (ruta == null || ruta.isBlank()) return;
        overlays.openConfirm(mensaje == null || mensaje.isBlank() ? "¿Seguro?" : mensaje,
                () -> nav.enterScreen(ruta, true, true));
    }

    /**
     * Blank commands are ignored and links open at once; otherwise launchIdx = 1 only flags a
     * pending launch, and the circle colour comes from the icon.
     */
    void startLaunch(String cmd, String icon, int cx, int cy) {
        if (cmd == null || cmd.isBlank()) return;
        // los enlaces se abren directo, sin animacion de lanzamiento
        if (Enlaces.esEnlace(cmd)) { Enlaces.abrirComando(cmd); return; }
        launchIdx = 1; launchCmd = cmd; launchIcon = icon; launchCx = cx; launchCy = cy;
        launchColor = NavIcons.colorFor(icon, accent);
        launchTime = System.currentTimeMillis(); sndSelect();
    }

    /**
     * Server screen history is unwound first; only when it is empty does the level change, with
     * notice detail going back to the list and everything else to the launcher.
     */
    private void goBackOne() {
        // primero se retrocede dentro de la navegacion de pantallas del servidor
        if (nav.goBack()) {
            navDir = -1; navTime = System.currentTimeMillis();
            hoveredRow = -1; hovered = -1; lastHoverSound = -1; olvidaFoco(); sndBack();
            return;
        }
        // el detalle de un aviso vuelve a la lista; todo lo demas al inicio
        int destino = (level == 9) ? 7 : 0;

        if (destino == 0) currentCat = -1;
        setLevel(destino);
        navDir = -1; navTime = System.currentTimeMillis();
        hoveredRow = -1; hovered = -1; lastHoverSound = -1; olvidaFoco(); sndBack();
    }

    /**
     * Runs once: later calls return early. Clearing navTime stops any level slide, and overlays
     * are told the tablet is closing.
     */
    void beginClose() {
        if (closing) return; closing = true; navTime = -1; overlays.onTabletClose();
        closeTime = System.currentTimeMillis(); playUi(class_3417.field_15015, 0.7f, 0.4f);
    }

    /**
     * Clamped to the valid range, so an edge press is a silent no-op. Dots pass a jump, e.g. page
     * 0 to dot 3 is dir 3, giving np 3 and pageDir 1.
     */
    void changePage(int dir) {
        int np = NavDraw.clamp(page + dir, 0, pages - 1);
        if (np == page) return;
        pageDir = Integer.signum(np - page); page = np;
        pageTime = System.currentTimeMillis();
        playUi(class_3417.field_15015, 1.40f, 0.25f);
    }

    /**
     * Content starts one reading width away in pageDir and eases back to 0 over 170 ms.
     */
    int pageSlide(long now) {
        if (pageTime < 0 || !PanelConfig.get().navAnim) return 0;
        float p = NavDraw.clamp01((now - pageTime) / 170f);
        if (p >= 1f) return 0;
        return (int) ((1f - NavDraw.easeOut(p)) * anchoLectura() * pageDir);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // The server screen is told of every release before the superclass handles it.
        serverScreen.suelta();
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Priority: overlays, then the chip menu for any button, then for the left button: server
     * screen, notices, hovered row, page arrows, launcher header, grid, dots, back. The first
     * handler that takes the click ends the chain.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (closing || launchIdx >= 0) return true;
        // un overlay abierto toma el click primero
        if (overlays.mouseClicked(mouseX, mouseY, button)) return true;
        if (level == 8 && serverScreen.clickMenu(mouseX, mouseY, button)) return true; // menu de chips
        if (button == 0) {
            if (level == 8 && serverScreen.click(mouseX, mouseY)) return true;
            if ((level == 7 || level == 9) && noticeView.click(mouseX, mouseY)) return true;
            // Consumes the click even on row levels with no handler, so nothing below it sees a
            // click on a row.
            if (level >= 2 && hoveredRow >= 0) {
                switch (level) {
                    case 2 -> settingsView.click(hoveredRow);
                    case 7 -> noticeView.clickRow(hoveredRow, mouseX);
                    case 8 -> serverScreen.clickRow(hoveredRow, mouseX);
                    default -> { }
                }
                return true;
            }
            // flechas de pagina
            if (pages > 1 && (level == 0 || level == 7 || level == 8)) {
                if (page > 0 && inR((int) mouseX, (int) mouseY, pageArrowL)) { changePage(-1); return true; }
                if (page < pages - 1 && inR((int) mouseX, (int) mouseY, pageArrowR)) { changePage(1); return true; }
            }
            if (level == 0 && homeHeader.click(mouseX, mouseY)) return true;

            if (level == 0 && homeView.click(mouseX, mouseY)) return true;
            // puntitos clickeables = saltar de pagina
            if (level == 0 || level == 7 || level == 8) {
                for (int p = 0; p < dotRects.length; p++) {
                    int[] d = dotRects[p];
                    if (mouseX >= d[0] && mouseX <= d[0] + d[2] && mouseY >= d[1] && mouseY <= d[1] + d[3]) {
                        changePage(p - page); return true;
                    }
                }
            }
            // boton [ atras ] de la barra superior
            if (enAtras((int) mouseX, (int) mouseY)) { goBackOne(); return true; }
        } else if (button == 1) {
            // clic derecho: uno atras, y en el inicio cierra la tablet
            if (level != 0) goBackOne(); else beginClose();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * A single-page server screen scrolls its rows; on multi-page levels, wheel down (negative)
     * goes to the next page and wheel up to the previous one.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // pantalla de servidor de una sola pagina: la rueda desplaza sus filas
        if (level == 8 && pages <= 1 && !overlayActive() && !closing
                && serverScreen.wheel(verticalAmount < 0)) return true;
        if ((level == 0 || level == 7 || level == 8) && pages > 1 && !overlayActive() && !closing) {
            changePage(verticalAmount < 0 ? 1 : -1); return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Overlays and the server screen get keys first; Escape and Backspace are always consumed,
     * even while closing.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (overlays.keyPressed(keyCode)) return true;
        if (serverScreen.keyPressed(keyCode)) return true;
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // escape/borrar = mismo [ atras ]: uno atras y en el inicio cierra
            if (!closing) { if (level != 0) goBackOne(); else beginClose(); }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (overlays.charTyped(chr)) return true;
        return super.method_25400(chr, modifiers);
    }

    /**
     * Checks in order: links open locally; malformed tablet routes are refused with a message; no
     * connection means nothing happens. Then a 1200 ms per-exact-string debounce applies, so "/a"
     * and "a" are separate. The command goes as a RunNavPayload when the channel is available,
     * otherwise as a chat command without its leading slash.
     */
    void run(String command) {
        if (command == null || command.isBlank()) return;
        if (Enlaces.esEnlace(command)) { Enlaces.abrirComando(command); return; }
        // una ruta de tablet mal configurada no se manda al server como comando
        if (Verbo.esRuta(command)) {
            String pega = Verbo.problema(command);
            sndDenied();
            aviso("§cEsa baldosa está mal configurada§7" + (pega == null ? "" : ": " + pega));
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() == null) return;
        long now = System.currentTimeMillis();
        Long last = lastRun.get(command);
        // antirrebote por comando
        if (last != null && now - last < 1200) { sndDenied(); return; }
        lastRun.put(command, now);
        if (ClientPlayNetworking.canSend(RunNavPayload.ID)) ClientPlayNetworking.send(new RunNavPayload(command));
        else mc.method_1562().method_45730(command.startsWith("/") ? command.substring(1) : command);
    }

    // hitbox rect [x,y,w,h] -> ¿el mouse cae adentro? (null-safe)
    boolean inR(int mx, int my, int[] r) {
        // Inclusive edges; the empty arrays used for cleared hitboxes never match.
        return r != null && r.length >= 4
                && mx >= r[0] && mx <= r[0] + r[2] && my >= r[1] && my <= r[1] + r[3];
    }

    class_327 font() { return field_22793; }

    /**
     * Does nothing when sounds are off in the config or the sound manager is missing.
     */
    void playUi(class_6880<class_3414> sound, float pitch, float volume) {
        if (!PanelConfig.get().navSounds) return; // sonidos desactivados
        class_310 mc = class_310.method_1551();
        if (mc.method_1483() != null)
            mc.method_1483().method_4873(class_1109.method_4757(sound.comp_349(), pitch, volume));
    }

    // traducciones en español incluidas en el mod
    private static final Map<String, String> ES_LANG = loadEsLang();

    private static Map<String, String> loadEsLang() {
        try (InputStream in = NavScreen.class.getResourceAsStream("/assets/infopanel/lang/es_es.json")) {
            if (in != null) {
                Map<String, String> m = new Gson().fromJson(
                        new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() {}.getType());
                if (m != null) return m;
            }
        } catch (Exception ignored) {}
        return Map.of();
    }

    /**
     * Server text overrides the bundled Spanish table, which overrides the game's own translation.
     */
    static String tr(String key) {
        // 1) el texto enviado por el server manda.
        String server = LangState.get(key);
        if (server != null) return server;
        // 2) el JSON de español; 3) idioma del juego.
        String s = ES_LANG.get(key);
        return s != null ? s : class_1074.method_4662(key);
    }

    /**
     * Feedback sounds as pitch and volume pairs; sndDenied reuses the back sound at low pitch.
     */
    private void sndOpen() { playUi(class_3417.field_14793, 1.2f, 0.28f); playUi(class_3417.field_15015, 1.1f, 0.32f); }
    private void sndHover() { playUi(class_3417.field_15204, 2.0f, 0.16f); }
    void sndEnter() { playUi(class_3417.field_14793, 1.6f, 0.35f); }
    private void sndBack() { playUi(class_3417.field_14624, 1.4f, 0.32f); }
    void sndSelect() { playUi(class_3417.field_14622, 1.5f, 0.4f); playUi(class_3417.field_15015, 1.3f, 0.22f); }
    void sndTick() { playUi(class_3417.field_15204, 1.6f, 0.25f); }
    void sndDenied() { playUi(class_3417.field_14624, 0.55f, 0.32f); }

    // mensaje en la barra de accion del jugador
    void aviso(String texto) {
        // Blank text is ignored, and nothing is shown when there is no player.
        if (texto == null || texto.isBlank()) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470(texto), true);
    }

    public boolean method_25421() { return false; }

    class_2960 tex(String name) { return skin.tex(name); }


    void drawAppIcon(class_332 ctx, String icon, int cx, int cy, int size) { skin.drawAppIcon(ctx, icon, cx, cy, size); }

    void drawAppIcon(class_332 ctx, String icon, int cx, int cy, int size, float zoom) { skin.drawAppIcon(ctx, icon, cx, cy, size, zoom); }

    void drawAppIconDentro(class_332 ctx, String icon, int cx, int cy, int size) { skin.drawAppIconDentro(ctx, icon, cx, cy, size); }

    class_1799 itemStack(String id) { return skin.itemStack(id); }
    void drawMoneda(class_332 ctx, int cx, int cy, int size) { skin.drawMoneda(ctx, cx, cy, size); }
    void drawCobType(class_332 ctx, int idx, int cx, int cy, int size) { skin.drawCobType(ctx, idx, cx, cy, size); }

    void drawIconSmooth(class_332 ctx, class_2960 id, int cx, int cy, int size, int texSize) { skin.drawIconSmooth(ctx, id, cx, cy, size, texSize); }

    void drawIconAjustado(class_332 ctx, class_2960 id, int cx, int cy, int size, int texSize) { skin.drawIconAjustado(ctx, id, cx, cy, size, texSize); }

    void drawIconDuro(class_332 ctx, class_2960 id, int cx, int cy, int size, int texSize) { skin.drawIconDuro(ctx, id, cx, cy, size, texSize); }

    void drawIconNativo(class_332 ctx, class_2960 id, int cx, int cy, int w, int h) { skin.drawIconNativo(ctx, id, cx, cy, w, h); }

    void drawPanel(class_332 ctx, int x0, int y0, int x1, int y1) { skin.drawPanel(ctx, x0, y0, x1, y1); }

    void drawRowBg(class_332 ctx, int x0, int y0, int x1, int y1) { skin.drawRowBg(ctx, x0, y0, x1, y1); }

    void drawDialog(class_332 ctx, int x0, int y0, int x1, int y1) { skin.drawDialog(ctx, x0, y0, x1, y1); }

    void drawButtonBg(class_332 ctx, int x0, int y0, int x1, int y1) { skin.drawButtonBg(ctx, x0, y0, x1, y1); }

    /**
     * Non-positive times give an empty string. Dates are compared in the system zone: today and
     * yesterday get a translated word before the time; older times show day and month as two
     * digits each, without the year.
     */
    static String formatWhen(long ms) {
        if (ms <= 0) return "";
        LocalDateTime dt = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(ms), ZoneId.systemDefault());
        LocalDate today = LocalDate.now();
        String hm = NavFormat.hhmm(dt.toLocalTime());
        if (dt.toLocalDate().isEqual(today)) return NavScreen.tr("infopanel.time.today") + " " + hm;
        if (dt.toLocalDate().isEqual(today.minusDays(1))) return NavScreen.tr("infopanel.time.yesterday") + " " + hm;
        return String.format("%02d/%02d %s", dt.getDayOfMonth(), dt.getMonthValue(), hm);
    }
}
