/*
 * Carries the panel template: text fields, rows, colour and opacity values, plus a flags int that
 * packs a show-date bit and a four-bit accent. CODEC writes the nine fields in declaration order
 * and the decoder reads them back in that same order, so both lambdas must be edited together.
 * packFlags builds flags with the same bit layout that showDate and acentoTablet read back.
 */
package com.galbedex.net;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Plantilla del panel; el último recibido se guarda en {@link TemplateState}. */
public record TemplatePayload(String title, String footer, int flags, List<PanelRow> rows,
                              String logo, String fecha, int color, int opacidad, String seccion) implements class_8710 {
	public static final class_8710.class_9154<TemplatePayload> ID =
			new class_8710.class_9154<>(class_2960.method_60655("infopanel", "template"));
	public static final class_9139<class_9129, TemplatePayload> CODEC = class_9139.method_56438(
			(TemplatePayload t, class_9129 buf) -> {
				class_9135.field_48554.encode(buf, t.title());
				class_9135.field_48554.encode(buf, t.footer());
				class_9135.field_48550.encode(buf, t.flags());
				// Rows go out as a list built from PanelRow.CODEC through method_56363, between
				// flags and logo.
				PanelRow.CODEC.method_56433(class_9135.method_56363())
						.encode(buf, t.rows());
				class_9135.field_48554.encode(buf, t.logo());
				class_9135.field_48554.encode(buf, t.fecha());
				class_9135.field_48550.encode(buf, t.color());
				class_9135.field_48550.encode(buf, t.opacidad());
				class_9135.field_48554.encode(buf, t.seccion());
			},
			(class_9129 buf) -> new TemplatePayload(
					class_9135.field_48554.decode(buf),
					class_9135.field_48554.decode(buf),
					class_9135.field_48550.decode(buf),
					PanelRow.CODEC.method_56433(class_9135.method_56363()).decode(buf),
					class_9135.field_48554.decode(buf),
					class_9135.field_48554.decode(buf),
					class_9135.field_48550.decode(buf),
					class_9135.field_48550.decode(buf),
					class_9135.field_48554.decode(buf)));

	@Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

	public boolean showDate() { return (flags & 0x1) != 0; }
	/**
	 * Reads bits 4–7, so flags 0x51 gives accent 5, and showDate is true from bit 0.
	 */
	public int acentoTablet() { return (flags >> 4) & 0xF; }

	/** Empaqueta showDate + acento usando los mismos bits que decodifican showDate/acentoTablet. */
	public static int packFlags(boolean showDate, int acento) {
		// The accent is masked to four bits, so 18 packs as 2; packFlags(true, 5) returns 0x51.
		return (showDate ? 0x1 : 0) | ((acento & 0xF) << 4);
	}
}
