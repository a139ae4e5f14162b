package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Preferencias por jugador. El JSON viaja como texto plano: Sync lleva el estado de las
 * preferencias y Update un cambio de ellas.
 */
public final class PrefsPayloads {
	/**
	 * Sync and Update each encode only their json text with the same field_48554 codec, so the two
	 * are told apart by ID alone, never by content.
	 */
	private PrefsPayloads() {}

	/** Estado actual de las preferencias del jugador. */
	public record Sync(String json) implements class_8710 {
		public static final class_8710.class_9154<Sync> ID =
				new class_8710.class_9154<>(class_2960.method_60655("infopanel", "prefs_sync"));
		public static final class_9139<class_9129, Sync> CODEC =
				class_9139.method_56434(class_9135.field_48554, Sync::json, Sync::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
	}

	/** Cambio de las preferencias del jugador. */
	public record Update(String json) implements class_8710 {
		/**
		 * The path must differ from Sync's so each record gets its own channel; both sides must
		 * register the same namespace and path.
		 */
		public static final class_8710.class_9154<Update> ID =
				new class_8710.class_9154<>(class_2960.method_60655("infopanel", "prefs_update"));
		public static final class_9139<class_9129, Update> CODEC =
				class_9139.method_56434(class_9135.field_48554, Update::json, Update::new);
		@Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
	}
}
