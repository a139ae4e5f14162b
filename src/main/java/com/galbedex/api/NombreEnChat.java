package com.galbedex.api;

/**
 * El nombre de un jugador en el chat, decorado con los trozos que los mods apunten delante y detrás.
 *
 * <p>Cada trozo va con un id y un orden: se pintan por orden y, a igual orden, por id. Un id se
 * apunta una sola vez; apuntarlo de nuevo lo sustituye.</p>
 */
public final class NombreEnChat {

    private NombreEnChat() {}

    /** Lo que me devuelven: el texto de un trozo, con sus colores. */
    @FunctionalInterface
    public interface Trozo {
        net.minecraft.class_2561 de(net.minecraft.class_3222 jugador);
    }

    // Un trozo apuntado, con su id y su orden.
    private record Apunte(String id, int orden, Trozo trozo) {}

    // Los trozos de delante y de detrás del nombre, ya ordenados.
    private static final java.util.List<Apunte> DELANTE = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Both lists are copy-on-write, so decora can iterate over them while another thread notes or
     * removes pieces.
     */
    private static final java.util.List<Apunte> DETRAS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Apunta un trozo ANTES del nombre. */
    public static void delante(String id, int orden, Trozo trozo) { pon(DELANTE, id, orden, trozo); }

    /** Apunta un trozo después del nombre. */
    public static void detras(String id, int orden, Trozo trozo) { pon(DETRAS, id, orden, trozo); }

    /** Quita el trozo con ese id, delante y detrás. */
    public static void quita(String id) {
        DELANTE.removeIf(a -> a.id.equals(id));
        DETRAS.removeIf(a -> a.id.equals(id));
    }

    /** Si hay algún trozo apuntado. */
    public static boolean hayTrozos() { return !DELANTE.isEmpty() || !DETRAS.isEmpty(); }

    /** El texto de chat de uno, con todo lo apuntado. Lo de siempre si no hay nada. */
    public static net.minecraft.class_2561 decora(net.minecraft.class_3222 jugador, net.minecraft.class_2561 base) {
        if (jugador == null || base == null || !hayTrozos()) return base;
        java.util.List<net.minecraft.class_2561> izquierda = recoge(DELANTE, jugador);
        java.util.List<net.minecraft.class_2561> derecha = recoge(DETRAS, jugador);
        // If every piece came back empty, the original component is returned untouched rather than
        // wrapped.
        if (izquierda.isEmpty() && derecha.isEmpty()) return base;

        net.minecraft.class_5250 salida = net.minecraft.class_2561.method_43473();
        // Each front piece is followed by one space and each back piece is preceded by one, giving
        // "A B Name C".
        for (net.minecraft.class_2561 t : izquierda) salida.method_10852(t).method_27693(" ");
        salida.method_10852(base);
        for (net.minecraft.class_2561 t : derecha) salida.method_27693(" ").method_10852(t);
        return salida;
    }

    private static void pon(java.util.List<Apunte> donde, String id, int orden, Trozo trozo) {
        if (id == null || trozo == null) return;
        donde.removeIf(a -> a.id.equals(id)); // un id aparece una sola vez
        donde.add(new Apunte(id, orden, trozo));
        // The list is resorted on every insert, by order and then by id. For example: (c,0),
        // (a,1), (b,1).
        donde.sort(java.util.Comparator.comparingInt(Apunte::orden).thenComparing(Apunte::id));
    }

    private static java.util.List<net.minecraft.class_2561> recoge(java.util.List<Apunte> de,
                                                                   net.minecraft.class_3222 jugador) {
        java.util.List<net.minecraft.class_2561> fuera = new java.util.ArrayList<>(de.size());
        for (Apunte a : de) {
            try {
                // Los trozos nulos o vacíos no se pintan; uno que falla se salta.
                net.minecraft.class_2561 t = a.trozo.de(jugador);
                // getString flattens the text, so a piece that renders nothing is dropped and adds
                // no stray space.
                if (t != null && !t.getString().isEmpty()) fuera.add(t);
            } catch (Throwable ignora) {}
        }
        return fuera;
    }
}
