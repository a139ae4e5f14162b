/*
 * Sends the server's discord, shop and wiki links plus the confirmar flag to the client in one S2C
 * packet that InfoPanelNet registers.
 */
package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C con los enlaces del servidor (discord, tienda, wiki) y el ajuste {@code confirmar}.
 */
public record LinksPayload(String discord, boolean confirmar, String tienda, String wiki) implements class_8710 {

    public static final class_8710.class_9154<LinksPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("infopanel", "links"));

    /**
     * Wire order is discord, confirmar, tienda, wiki, the same as the record components, with
     * confirmar as a boolean between strings; the constructor reference depends on this order.
     */
    public static final class_9139<class_9129, LinksPayload> CODEC = class_9139.method_56905(
            class_9135.field_48554, LinksPayload::discord,
            class_9135.field_48547, LinksPayload::confirmar,
            class_9135.field_48554, LinksPayload::tienda,
            class_9135.field_48554, LinksPayload::wiki,
            LinksPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
