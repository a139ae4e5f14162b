// Stand-in for Minecraft's TextRenderer (yarn name): a fixed-width font, 6 px per character, 9 px lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Advance of every character (§ formatting codes take no room). */
    public static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9; // fontHeight

    public int method_1727(String text) { // getWidth
        return width(text);
    }

    public int method_27525(class_5348 text) { // getWidth
        return text == null ? 0 : width(text.getString());
    }

    public int method_30880(class_5481 text) { // getWidth
        return text == null ? 0 : width(text.asString());
    }

    /** trimToWidth: the longest start of text that fits in maxWidth. */
    public String method_27523(String text, int maxWidth) {
        if (text == null) return "";
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§') {
                i++;
                continue;
            }
            if (Character.isLowSurrogate(c)) continue;
            if (w + CHAR_WIDTH > maxWidth) return text.substring(0, i);
            w += CHAR_WIDTH;
        }
        return text;
    }

    /**
     * wrapLines: breaks at spaces (or inside a word too long for a line) so each line fits in width;
     * '\n' always breaks, and the § codes in force carry on to the next line.
     */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> out = new ArrayList<>();
        String all = text == null ? "" : text.getString();
        String carry = "";
        for (String para : all.split("\n", -1)) {
            StringBuilder line = new StringBuilder(carry);
            int lineW = 0;
            int i = 0;
            while (i < para.length()) {
                int end = i;
                while (end < para.length() && para.charAt(end) != ' ') end++;
                String word = para.substring(i, end);
                int ww = width(word);
                int space = lineW > 0 ? CHAR_WIDTH : 0;
                if (lineW > 0 && lineW + space + ww > width) {
                    out.add(class_5481.of(line.toString()));
                    carry = codes(line.toString());
                    line = new StringBuilder(carry);
                    lineW = 0;
                    space = 0;
                }
                if (space > 0) line.append(' ');
                lineW += space;
                // A word longer than the line is cut by characters.
                for (int k = 0; k < word.length(); k++) {
                    char c = word.charAt(k);
                    if (c == '§' && k + 1 < word.length()) {
                        line.append(c).append(word.charAt(++k));
                        continue;
                    }
                    if (lineW > 0 && lineW + CHAR_WIDTH > width) {
                        out.add(class_5481.of(line.toString()));
                        carry = codes(line.toString());
                        line = new StringBuilder(carry);
                        lineW = 0;
                    }
                    line.append(c);
                    lineW += CHAR_WIDTH;
                }
                i = end + 1;
            }
            out.add(class_5481.of(line.toString()));
            carry = codes(line.toString());
        }
        return out;
    }

    /** Stand-in: the width of a plain string. */
    public static int width(String text) {
        if (text == null) return 0;
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') {
                i++;
                continue;
            }
            if (Character.isLowSurrogate(text.charAt(i))) continue;
            n++;
        }
        return n * CHAR_WIDTH;
    }

    /** The § codes still in force at the end of s (a colour or §r resets the earlier ones). */
    private static String codes(String s) {
        StringBuilder active = new StringBuilder();
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) != '§') continue;
            char c = Character.toLowerCase(s.charAt(++i));
            boolean colour = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || c == 'r';
            if (colour) active.setLength(0);
            if (c != 'r') active.append('§').append(c);
        }
        return active.toString();
    }
}
