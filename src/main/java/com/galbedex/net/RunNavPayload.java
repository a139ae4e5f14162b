/*
 * Carries one navigation command string on the infopanel:run_nav channel; CODEC writes and reads
 * that single command field with field_48554.
 */
package com.galbedex.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Comando de navegación a ejecutar. */
public record RunNavPayload(String command) implements class_8710 {
	public static final class_8710.class_9154<RunNavPayload> ID =
			new class_8710.class_9154<>(class_2960.method_60655("infopanel", "run_nav"));
	public static final class_9139<class_9129, RunNavPayload> CODEC =
			class_9139.method_56434(class_9135.field_48554, RunNavPayload::command, RunNavPayload::new);
	/**
	 * Returning the shared ID lets receivers match every instance to the run_nav channel.
	 */
	@Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
