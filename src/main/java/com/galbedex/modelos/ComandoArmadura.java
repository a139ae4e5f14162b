/*
 * Registers the operator-only /armadura command with two branches, dar and vestir. dar gives
 * players item stacks of the armor pieces from Modelos, with the requested number stored on each
 * stack as custom_model_data. vestir leaves the work for each player to Vestuario.pone. Both send
 * a message back to the source and return the number of players affected, or 0 on failure.
 */
package com.galbedex.modelos;

import com.galbedex.cosmetics.Vestuario;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * Las dos formas de ponerse un cosmético de armadura.
 *
 * <ul>
 *   <li>{@code /armadura dar <jugadores> <pieza> <modelo>} — entrega el ítem con el
 *       número de modelo metido. {@code todo} entrega las cuatro piezas.</li>
 *   <li>{@code /armadura vestir <jugadores> <hueco> <modelo>} — se lo pone directamente.
 *       Con {@code modelo = 0} se quita.</li>
 * </ul>
 */
public final class ComandoArmadura {

    private ComandoArmadura() {}

    private static final List<String> HUECOS = List.of("helmet", "chestplate", "leggings", "boots");

    public static void registra() {
        // Both branches need permission level 2, and modelo is parsed with a minimum of 0, so a
        // negative number is rejected before either handler runs.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) ->
                dispatcher.register(class_2170.method_9247("armadura")
                        .requires(src -> src.method_9259(2))
                        .then(class_2170.method_9247("dar")
                                .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                                        .then(class_2170.method_9244("pieza", StringArgumentType.word())
                                                .suggests((ctx, sug) -> class_2172.method_9265(
                                                        List.of("helmet", "chestplate", "leggings", "boots", "todo"), sug))
                                                .then(class_2170.method_9244("modelo", IntegerArgumentType.integer(0))
                                                        .executes(ComandoArmadura::da)))))
                        .then(class_2170.method_9247("vestir")
                                .then(class_2170.method_9244("jugadores", class_2186.method_9308())
                                        .then(class_2170.method_9244("hueco", StringArgumentType.word())
                                                .suggests((ctx, sug) -> class_2172.method_9265(HUECOS, sug))
                                                .then(class_2170.method_9244("modelo", IntegerArgumentType.integer(0))
                                                        .executes(ComandoArmadura::viste)))))));
    }

    private static int da(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        // When Modelos reports nothing available, the command fails with 0 before reading any
        // argument.
        if (!Modelos.disponible()) {
            ctx.getSource().method_9213(class_2561.method_43470("§c[armadura] No hay piezas: falta el mod GeckoLib."));
            return 0;
        }
        String hueco = StringArgumentType.getString(ctx, "pieza");
        int modelo = IntegerArgumentType.getInteger(ctx, "modelo");

        List<ArmaduraGeo> piezas = new ArrayList<>();
        if ("todo".equalsIgnoreCase(hueco)) {
            piezas.addAll(Modelos.armadura());
        } else {
            ArmaduraGeo p = Modelos.armaduraDe(hueco);
            if (p == null) {
                ctx.getSource().method_9213(class_2561.method_43470("§c[armadura] Pieza desconocida: '" + hueco + "'. Usa helmet, chestplate, leggings, boots o todo."));
                return 0;
            }
            piezas.add(p);
        }

        Collection<class_3222> objetivos = class_2186.method_9312(ctx, "jugadores");
        for (class_3222 jugador : objetivos) {
            // Each target gets a fresh stack for every piece; with k pieces and 3 players, that
            // makes 3k stacks, all tagged with the same modelo.
            for (ArmaduraGeo pieza : piezas) {
                // El modelo va en el propio ítem, como custom_model_data.
                class_1799 pila = new class_1799(pieza);
                pila.method_57379(class_9334.field_49637, new class_9280(modelo));
                // If method_7394 reports false, the same stack is passed to method_7328 instead.
                if (!jugador.method_31548().method_7394(pila)) jugador.method_7328(pila, false);
            }
        }
        // n counts the resolved players, not the stacks given out; it is captured in a local so
        // the message lambda can use it.
        int n = objetivos.size();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "§a[armadura] §f" + piezas.size() + " §apieza(s) modelo §f" + modelo + " §aa " + n + " jugador(es)."), true);
        return n;
    }

    private static int viste(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        String hueco = StringArgumentType.getString(ctx, "hueco");
        int modelo = IntegerArgumentType.getInteger(ctx, "modelo");
        Collection<class_3222> objetivos = class_2186.method_9312(ctx, "jugadores");

        int puestos = 0;
        for (class_3222 jugador : objetivos) {
            // Vestuario.pone decides the outcome for each player, and puestos counts only its true
            // results.
            if (Vestuario.pone(jugador, hueco, modelo)) puestos++;
        }
        // Any run with no true result from pone, including one with no targets at all, ends here
        // with the unknown-slot message and returns 0.
        if (puestos == 0) {
            ctx.getSource().method_9213(class_2561.method_43470("§c[armadura] Hueco desconocido: '" + hueco + "'. Usa " + String.join(", ", HUECOS) + "."));
            return 0;
        }
        int n = puestos;
        // A modelo of 0 selects the removal message; for example, vestir on two players with boots
        // and 0 reports the cosmetic removed from boots for 2 players.
        ctx.getSource().method_9226(() -> class_2561.method_43470(modelo <= 0
                ? "§a[armadura] Quitado el cosmético de §f" + hueco + " §aa " + n + " jugador(es)."
                : "§a[armadura] Cosmético §f" + modelo + " §aen §f" + hueco + " §aa " + n + " jugador(es)."), true);
        return n;
    }
}
