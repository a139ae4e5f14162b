// Stand-in for Minecraft's MutableText (yarn name): literal content plus appended siblings and a style.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    private final String content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String content) { this.content = content; }

    /** append(Text). */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** append(String). */
    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    /** styled(UnaryOperator&lt;Style&gt;). */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    @Override public class_2583 getStyle() { return style; }

    /** Stand-in accessor: the appended parts, in order. */
    public List<class_2561> getSiblings() { return Collections.unmodifiableList(siblings); }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 t : siblings) sb.append(t.getString());
        return sb.toString();
    }

    /**
     * This gives the plain text, while the game's toString spells out content, siblings and style.
     */
    @Override public String toString() { return getString(); }

    @Override public boolean equals(Object o) {
        return o instanceof class_5250 t && content.equals(t.content) && siblings.equals(t.siblings) && style.equals(t.style);
    }

    /**
     * Style is left out of the hash, unlike in the game; texts that are equal still hash alike.
     */
    @Override public int hashCode() { return content.hashCode() * 31 + siblings.hashCode(); }
}
