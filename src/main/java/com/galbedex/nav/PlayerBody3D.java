package com.galbedex.nav;

import com.galbedex.cosmetics.Cosmeticos;
import com.galbedex.cosmetics.PreviewCosmetico;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Quaternionf;

// ═══════════════════════════════════════════════════
//  Body 3-D del jugador: modelo del PlayerEntityRenderer con su piel,
//  mirando hacia el cursor, pintado con MatrixStack.
// ═══════════════════════════════════════════════════
@Environment(EnvType.CLIENT)
final class PlayerBody3D {
    private PlayerBody3D() {}

    /** Caja de render del body en UNIDADES DEL MODELO, con aire para aditamentos. */
    private static final float VISUAL_H = 2.5f;     // alto del body en bloques
    private static final float VISUAL_W = 1.1f;     // ancho que encaja, con aditamentos

    /**
     * Passes the empty stack, so the fallback item draw below never runs for this variant.
     */
    static void render(class_332 ctx, class_742 player,
                       int x0, int y0, int x1, int y1, int mouseX, int mouseY) {
        // sin casco alterno: pila vacía
        render(ctx, player, x0, y0, x1, y1, mouseX, mouseY, class_1799.field_8037);
    }

    /** Variante con un ítem a pintar sobre la cabeza; primero se intenta el
     *  preview cosmético y, si no pinta nada, se dibuja el ítem. */
    static void render(class_332 ctx, class_742 player,
                       int x0, int y0, int x1, int y1, int mouseX, int mouseY,
                       class_1799 enLaCabeza) {
        if (player == null) return;
        class_310 mc = class_310.method_1551();
        // Returns without drawing unless the player's renderer is a class_1007.
        if (!(mc.method_1561().method_3953(player)
                instanceof class_1007 renderer)) return;

        class_591<class_742> model = renderer.method_4038();
        class_2960 skin = player.method_52814().comp_1626();

        float cx = (x0 + x1) / 2f;
        float cy = (y0 + y1) / 2f;
        // escala que hace caber el body (con holgura) en alto y en ancho
        float tam = Math.min((y1 - y0) * 0.86f / VISUAL_H, (x1 - x0) * 0.92f / VISUAL_W);
        // HOVER: el personaje mira al cursor (cabeza + cuerpo). atan → giro acotado.
        float hAng = (float)Math.atan((cx - mouseX) / 40f); // +izq / -der
        float vAng = (float)Math.atan((cy - mouseY) / 40f); // +arriba / -abajo
        float bodyYaw = 180f + hAng * 20f;   // el cuerpo gira menos que la cabeza
        float headYaw   = 180f + hAng * 40f; // cabeza
        float headPitch = -vAng * 20f;

        // giro de la cabeza relativo al cuerpo
        float netHeadYaw = headYaw - bodyYaw;
        // pose neutra: sin agacharse, brazos vacíos
        model.field_3448 = false; model.field_3400 = false; model.field_3449 = false;
        // Pose fields are set on every call instead of relying on the model's earlier state.
        model.field_3447 = 0f;
        model.field_3395 = class_572.class_573.field_3409;
        model.field_3399 = class_572.class_573.field_3409;
        model.method_17087(player, 0f, 0f, player.field_6012, netHeadYaw, headPitch);

        ctx.method_51452();
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_46416(cx, cy, 250f);
        matrices.method_22905(tam, tam, -tam); // signo −: el body mira a la cámara
        // The 0.1 floor keeps the centring offset positive even for a zero height.
        matrices.method_46416(0f, Math.max(0.1f, player.method_17682()) / 2f, 0f); // centra el body en el origen
        // 0.017453292 is π/180, converting the pitch from degrees. The whole figure tilts with
        // headPitch, not only the head.
        matrices.method_22907(new Quaternionf().rotateZ((float)Math.PI).rotateX(headPitch * 0.017453292f));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f - bodyYaw));
        matrices.method_22905(-1f, -1f, 1f); // cara a cámara, pies abajo
        matrices.method_46416(0f, -1.501f, 0f); // compensa el pivote de pies del modelo (24/16)

        class_308.method_24211();

        class_4597.class_4598 buffers = ctx.method_51450();
        model.method_2828(matrices, buffers.getBuffer(class_1921.method_23689(skin)), 15728880,
                class_4608.field_21444, -1);
        // Without the cosmetics engine the preview call is skipped entirely and only the item path
        // can draw.
        boolean puesta = Cosmeticos.hayMotor() && PreviewCosmetico.dibuja(matrices, buffers, player, model, enLaCabeza);
        // An empty or null stack draws nothing on the head.
        if (!puesta && enLaCabeza != null && !enLaCabeza.method_7960()) {
            dibujaEnLaCabeza(ctx, matrices, buffers, model, player, enLaCabeza);
        }
        // Flushed while the pushed transform is still active, so everything queued by this call is
        // drawn before returning.
        buffers.method_22993();

        matrices.method_22909();
        class_308.method_24211();
    }

    /** Ítem ENCIMA de la cabeza: se ancla a la cabeza del modelo, así sigue
     *  el giro del hover. */
    private static void dibujaEnLaCabeza(class_332 ctx, class_4587 matrices,
            class_4597 buffers, class_591<class_742> model,
            class_742 player, class_1799 stack) {
        // Push and pop keep the head transform out of the caller's stack.
        matrices.method_22903();
        model.field_3398.method_22703(matrices); // transformación de la cabeza
        matrices.method_46416(0f, -0.25f, 0f); // sube el ítem sobre la cabeza
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180f));
        matrices.method_22905(0.625f, -0.625f, -0.625f);
        class_310.method_1551().method_1480()
                .method_23177(player, stack, class_811.field_4316,
                        false, matrices, buffers, player.method_37908(),
                        15728880,
                        class_4608.field_21444, player.method_5628());
        matrices.method_22909();
    }
}
