package com.galbedex.net;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Canal dedicado al <b>sync de imágenes</b> de las capas del Panel (fondos, iconos…). Van en
 * payloads propios y el cliente las pide bajo demanda según su hash.
 *
 * <ul>
 *   <li>S2C {@link Manifest}: la lista de activos + su hash.</li>
 *   <li>C2S {@link Request}: las que pide el cliente.</li>
 *   <li>S2C {@link Data}: los bytes + tipo + nombre + hash de cada activo pedido.</li>
 * </ul>
 */
public final class ImagePayloads {

    private ImagePayloads() { }

    /** Tipos de activo. */
    public static final String FONDOS = "fondos";
    public static final String ICONOS = "iconos";
    /**
     * A new type also has to go into TIPOS, which cannot change at runtime because List.of builds
     * it.
     */
    public static final String GLIFOS = "glifos";
    /** Todos los tipos de activo. */
    public static final List<String> TIPOS = List.of(FONDOS, ICONOS, GLIFOS);

    /** Una entrada del inventario de activos: tipo + nombre + hash. {@code cp} vale 0
     *  si no se indica. */
    public record Entrada(String tipo, String nombre, String hash, int cp) {
        /**
         * Field order is the wire order. cp is always written, even as 0, so both sides must agree
         * on four fields.
         */
        public static final class_9139<class_9129, Entrada> CODEC = class_9139.method_56905(
                class_9135.field_48554, Entrada::tipo,
                class_9135.field_48554, Entrada::nombre,
                class_9135.field_48554, Entrada::hash,
                class_9135.field_48550, Entrada::cp, Entrada::new);
        /**
         * Shorthand for entries without cp; encoding still writes the 0.
         */
        public Entrada(String tipo, String nombre, String hash) { this(tipo, nombre, hash, 0); }
    }

    /** S2C: el inventario de activos con su hash (sin los bytes). */
    public record Manifest(List<Entrada> entradas) implements class_8710 {
        public static final class_8710.class_9154<Manifest> ID =
                new class_8710.class_9154<>(class_2960.method_60655("infopanel", "images_manifest"));
        public static final class_9139<class_9129, Manifest> CODEC = class_9139.method_56434(
                Entrada.CODEC.method_56433(class_9135.method_56363()), Manifest::entradas, Manifest::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** C2S: las imágenes que pide el cliente (hasta 128 por paquete). */
    public record Request(List<Entrada> pedidas) implements class_8710 {
        public static final class_8710.class_9154<Request> ID =
                new class_8710.class_9154<>(class_2960.method_60655("infopanel", "images_request"));
        /**
         * The list codec enforces the 128 limit, so a client needing more images must split them
         * across several Request packets.
         */
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56434(
                Entrada.CODEC.method_56433(class_9135.method_58000(128)), Request::pedidas, Request::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** S2C: una imagen con sus bytes (tipo/nombre/hash). */
    public record Data(String tipo, String nombre, String hash, byte[] datos) implements class_8710 {
        public static final class_8710.class_9154<Data> ID =
                new class_8710.class_9154<>(class_2960.method_60655("infopanel", "images_data"));
        /**
         * Each Data carries one asset. tipo, nombre and hash let the client match the bytes to the
         * entry it requested, and the bytes travel last.
         */
        public static final class_9139<class_9129, Data> CODEC = class_9139.method_56905(
                class_9135.field_48554, Data::tipo,
                class_9135.field_48554, Data::nombre,
                class_9135.field_48554, Data::hash,
                class_9135.field_48987, Data::datos, Data::new);
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
