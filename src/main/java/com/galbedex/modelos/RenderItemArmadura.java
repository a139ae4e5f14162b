package com.galbedex.modelos;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.RenderUtil;

/**
 * Pinta el rostro friki como ítem con el modelo 3D del {@code .geo.json} de la pieza.
 *
 * <p>El modelo se centra en el ítem según la caja de todos sus cubos ya transformados, se escala
 * para que su lado mayor ocupe un 72% y se ladea hacia el observador. La caja se calcula una sola
 * vez por modelo y se guarda.
 */
@Environment(EnvType.CLIENT)
public class RenderItemArmadura extends GeoItemRenderer<ArmaduraGeo> {

    /** Tamaño del lado mayor del rostro en fracción del ítem. */
    private static final float ENCAJE = 0.72f;

    /** Ladeo hacia el observador, en grados. */
    private static final float GIRO_X = 18f, GIRO_Y = 40f;

    /** Interruptor de trazas de depuración, desactivado. */
    public static final boolean TRAZA = false;

    /** Marca de modelo sin cubos: no se ajusta. */
    private static final float[] SIN_CUBOS = new float[0];

    /** Medidas ya calculadas por modelo: centro x, y, z y escala. */
    private final Map<BakedGeoModel, float[]> medidas = new WeakHashMap<>();

    /** Modelo que sirve las copias horneadas de cada rostro. */
    private final ModeloArmaduraItem modelo;

    public RenderItemArmadura() {
        this(new ModeloArmaduraItem());
    }

    private RenderItemArmadura(ModeloArmaduraItem modelo) {
        super(modelo);
        this.modelo = modelo;
    }

    @Override
    public void method_3166(class_1799 pila, class_811 modo, class_4587 ms,
            class_4597 buffers, int luz, int overlay) {
        // El modelo lee de la pila qué rostro pintar.
        modelo.usa(pila);
        super.method_3166(pila, modo, ms, buffers, luz, overlay);
    }

    @Override
    public void preRender(class_4587 ms, ArmaduraGeo pieza, BakedGeoModel modelo,
            class_4597 buffers, class_4588 buffer, boolean reRender,
            float partialTick, int luz, int overlay, int color) {
        // The transforms below are applied after super's.
        super.preRender(ms, pieza, modelo, buffers, buffer, true, partialTick, luz, overlay, color);

        // Entries are held weakly, so measurements of baked copies that are no longer referenced
        // can be collected.
        float[] medida = medidas.get(modelo);
        if (medida == null) {
            float[] medido = mide(modelo);
            // The sentinel is stored so a model without cubes is not measured again. It is
            // compared by identity.
            medida = medido != null ? medido : SIN_CUBOS;
            medidas.put(modelo, medida);
        }
        if (medida == SIN_CUBOS) {
            // A model without cubes keeps only the transforms from super.
            return;
        }

        // Al centro del ítem, escala, ladeo, y el centro del modelo al origen.
        ms.method_22904(0.5, 0.5, 0.5);
        // Vertices go through these steps in reverse: the model centre moves to the origin, then
        // rotation, then scaling, then the shift to the item centre. A model whose largest side is
        // 1.44 gets scale 0.5 and ends 0.72 wide.
        ms.method_22905(medida[3], medida[3], medida[3]);
        ms.method_22907(new Quaternionf().rotationXYZ(
                (float) Math.toRadians(GIRO_X), (float) Math.toRadians(GIRO_Y), 0f));
        ms.method_46416(-medida[0], -medida[1], -medida[2]);
    }

    /** Centro y escala del modelo según la caja de sus cubos, o {@code null} si no tiene cubos. */
    private static float[] mide(BakedGeoModel modelo) {
        // Mínimo y máximo de x, y, z.
        double[] caja = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE,
                Double.MAX_VALUE, -Double.MAX_VALUE};
        // A fresh stack, so the box is measured in model space, apart from any render transform.
        class_4587 ms = new class_4587();
        for (GeoBone hueso : modelo.topLevelBones()) {
            recorre(hueso, ms, caja);
        }
        // With no vertex the minimum stays at MAX and the maximum at -MAX, so this test holds.
        if (caja[0] > caja[1]) {
            return null;    // modelo sin cubos
        }
        float cx = (float) ((caja[0] + caja[1]) / 2.0);
        float cy = (float) ((caja[2] + caja[3]) / 2.0);
        float cz = (float) ((caja[4] + caja[5]) / 2.0);
        double mayor = Math.max(caja[1] - caja[0], Math.max(caja[3] - caja[2], caja[5] - caja[4]));
        // An extent of 0.01 or less keeps scale 1 instead of dividing by a tiny number. For
        // example, a largest side of 2.0 gives 0.72 / 2.0 = 0.36.
        float escala = mayor > 0.01 ? (float) (ENCAJE / mayor) : 1f;
        return new float[]{cx, cy, cz, escala};
    }

    /**
     * Recorre el árbol de huesos visibles y amplía la caja con los vértices de sus cubos ya
     * transformados.
     */
    private static void recorre(GeoBone hueso, class_4587 ms, double[] caja) {
        // This push and the pop at the end keep a bone's transform from reaching its siblings.
        ms.method_22903();
        RenderUtil.prepMatrixForBone(ms, hueso);
        // A hidden bone's cubes are skipped, but its children are still visited unless
        // isHidingChildren() is true.
        if (!hueso.isHidden()) {
            for (GeoCube cubo : hueso.getCubes()) {
                ms.method_22903();
                // Rotación del cubo alrededor de su pivote.
                RenderUtil.translateToPivotPoint(ms, cubo);
                RenderUtil.rotateMatrixAroundCube(ms, cubo);
                RenderUtil.translateAwayFromPivotPoint(ms, cubo);

                Matrix4f pose = ms.method_23760().method_23761();
                for (GeoQuad quad : cubo.quads()) {
                    // Null quads and vertices are skipped.
                    if (quad == null) continue;
                    for (GeoVertex vertice : quad.vertices()) {
                        if (vertice == null) continue;
                        // transformPosition writes into its argument, so a new vector keeps the
                        // vertex position unchanged.
                        Vector3f punto = pose.transformPosition(new Vector3f(vertice.position()));
                        caja[0] = Math.min(caja[0], punto.x);
                        caja[1] = Math.max(caja[1], punto.x);
                        caja[2] = Math.min(caja[2], punto.y);
                        caja[3] = Math.max(caja[3], punto.y);
                        caja[4] = Math.min(caja[4], punto.z);
                        caja[5] = Math.max(caja[5], punto.z);
                    }
                }
                ms.method_22909();
            }
        }
        if (!hueso.isHidingChildren()) {
            for (GeoBone hijo : hueso.getChildBones()) {
                recorre(hijo, ms, caja);
            }
        }
        ms.method_22909();
    }
}
