package com.galbedex.nav;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/**
 * Cabecita 3D de jugador que gira hacia el ratón, pintada con la piel del jugador indicada.
 * Se dibuja con el renderizador de geometría de vanilla directamente sobre el tampón del
 * contexto gráfico ({@link #render}).
 *
 * <p>El modelo (cabeza + capa exterior "hat") se construye a mano con UV de una piel de 64×64.
 */
@Environment(EnvType.CLIENT)
final class PlayerHead3D {

    private PlayerHead3D() {}

    private static class_630 MODEL;

    /**
     * Built once on first use and reused afterwards. The 64×64 texture size matches the UV
     * offsets: head at (0,0), hat at (32,0).
     */
    private static class_630 model() {
        if (MODEL == null) {
            class_5609 md = new class_5609();
            md.method_32111().method_32117("head", class_5606.method_32108()
                            .method_32101(0, 0).method_32097(-4f, -4f, -4f, 8f, 8f, 8f),
                    class_5603.field_27701);
            // Same 8×8×8 box as the head, inflated by 0.5, so the outer layer sits just outside
            // it.
            md.method_32111().method_32117("hat", class_5606.method_32108()
                            .method_32101(32, 0).method_32098(-4f, -4f, -4f, 8f, 8f, 8f, new class_5605(0.5f)),
                    class_5603.field_27701);
            MODEL = class_5607.method_32110(md, 64, 64).method_32109();
        }
        return MODEL;
    }

    static void render(class_332 ctx, class_2960 skin,
                       int cx, int cy, int avR, int mouseX, int mouseY) {
        class_630 m = model();
        // giro hacia el ratón, limitado a ±52° de yaw y ±28° de pitch
        float angX = (float) Math.atan((mouseX - cx) / 40.0f);
        float angY = (float) Math.atan((mouseY - cy) / 40.0f);
        float yaw = Math.max(-52f, Math.min(52f, angX * 42f));
        float pitch = Math.max(-28f, Math.min(28f, -angY * 22f));
        float scale = avR * 1.7f;

        ctx.method_51452(); // vaciar el buffer del gui-renderer antes de pintar 3D
        class_4587 ms = ctx.method_51448();
        ms.method_22903();
        ms.method_46416(cx, cy, 150f);
        ms.method_22905(scale, scale, scale);
        ms.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        // The 180° offset makes the model's front face the screen when yaw is 0.
        ms.method_22907(class_7833.field_40716.rotationDegrees(180f + yaw));
        class_308.method_24211();

        class_4597.class_4598 vcp = ctx.method_51450();
        // cabeza y capa exterior, cada una con su tipo de render
        m.method_32086("head").method_22698(ms, vcp.getBuffer(class_1921.method_23578(skin)),
                15728880, class_4608.field_21444);
        m.method_32086("hat").method_22698(ms, vcp.getBuffer(class_1921.method_23580(skin)),
                15728880, class_4608.field_21444);
        // Both parts are drawn here, before the matrix stack is popped and the lighting is set
        // again.
        vcp.method_22993();

        ms.method_22909();
        class_308.method_24211();
    }
}
