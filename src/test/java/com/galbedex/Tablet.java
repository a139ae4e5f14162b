package com.galbedex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the tablet (NavScreen) as a player does: opens it, points, clicks, and reads what
 * `screen` prints. The tablet forces GUI scale 2, so the screen is 960×540 and the home grid's
 * tiles sit at fixed centres (5 columns × 2 rows of the default layout).
 */
final class Tablet {
    final HostRun h;

    Tablet(HostRun h) { this.h = h; }

    /** /nav, then enough ticks for the open animation (up to ~550 ms with 11 tiles). */
    String open() { return h.run("/nav", "tick 30", "screen"); }

    /** Points at x,y for a frame (hover is found while drawing), clicks, lets ticks pass, prints the screen. */
    String click(int x, int y, int ticks) {
        return h.run("mouse " + x + " " + y, "tick 2", "click " + x + " " + y, "tick " + ticks, "screen");
    }

    /** Clicks on the text drawn as "text..." in the last screen print. */
    String clickText(String screen, String text, int ticks) {
        int[] p = at(screen, text);
        return click(p[0] + 4, p[1] + 3, ticks);
    }

    /** Centre of home tile i (0..9) of the page shown. */
    String clickTile(int i, int ticks) { return click(335 + 72 * (i % 5), 287 + 71 * (i / 5), ticks); }

    /** Where the text starting with `text` was drawn. */
    static int[] at(String screen, String text) {
        Matcher m = Pattern.compile("text (-?\\d+),(-?\\d+) #\\w+ \"" + Pattern.quote(text)).matcher(screen);
        if (!m.find()) throw new AssertionError("no text \"" + text + "\" in:\n" + screen);
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    /** Leaves no screen open, as the game does when the player's screen closes. */
    void close() { if (h.host.client.field_1755 != null) h.host.client.method_1507(null); }
}
