/*
 * Wraps a single NavPayload.Screen so it travels on its own infopanel:screen_data channel instead
 * of inside another payload.
 */
package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Una pantalla completa ({@link NavPayload.Screen}) enviada por su propio canal.
 */
public record ScreenDataPayload(NavPayload.Screen screen) implements class_8710 {
	public static final class_8710.class_9154<ScreenDataPayload> ID =
			new class_8710.class_9154<>(class_2960.method_60655("infopanel", "screen_data"));
	/**
	 * Delegates entirely to NavPayload.Screen.CODEC, so the wire bytes follow that codec and
	 * change whenever it changes.
	 */
	public static final class_9139<class_9129, ScreenDataPayload> CODEC =
			class_9139.method_56434(NavPayload.Screen.CODEC, ScreenDataPayload::screen, ScreenDataPayload::new);
	/**
	 * Each instance reports the screen_data ID.
	 */
	@Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
