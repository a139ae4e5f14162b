/*
 * Carries an action name and a notice id from the client to the server, read and written by CODEC
 * as two fields.
 */
package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Acción sobre una notificación, del cliente al servidor. */
public record NoticeC2SPayload(String action, String id) implements class_8710 {
    public static final class_8710.class_9154<NoticeC2SPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("infopanel", "notice_action"));
    /**
     * Writes action before id and reads them back in the same order, so both sides must keep this
     * sequence.
     */
    public static final class_9139<class_9129, NoticeC2SPayload> CODEC = class_9139.method_56435(
            class_9135.field_48554, NoticeC2SPayload::action,
            class_9135.field_48554, NoticeC2SPayload::id,
            NoticeC2SPayload::new
    );
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
