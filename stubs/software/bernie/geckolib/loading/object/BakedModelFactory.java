// Stand-in for GeckoLib's BakedModelFactory: bakes a GeometryTree into bones, cubes and quads.
// Bedrock axes are kept as they are (no mirroring); vertex positions are in blocks (pixels / 16).
package software.bernie.geckolib.loading.object;

import java.util.List;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.loading.json.raw.Model;

public interface BakedModelFactory {

    BakedGeoModel constructGeoModel(GeometryTree tree);

    BakedModelFactory DEFAULT = new Builtin();

    /** Every namespace uses the built-in factory in the stand-in. */
    static BakedModelFactory getForNamespace(String namespace) {
        return DEFAULT;
    }

    final class Builtin implements BakedModelFactory {
        @Override
        public BakedGeoModel constructGeoModel(GeometryTree tree) {
            List<GeoBone> top = tree.topLevelBones().stream().map(n -> bake(n, null)).toList();
            return new BakedGeoModel(top);
        }

        private static GeoBone bake(GeometryTree.Node node, GeoBone parent) {
            Model.Bone b = node.bone();
            float[] p = vec(b.pivot());
            float[] r = vec(b.rotation());
            GeoBone bone = new GeoBone(parent, b.name(), p[0], p[1], p[2],
                    rad(r[0]), rad(r[1]), rad(r[2]));
            if (b.cubes() != null) {
                for (Model.Cube c : b.cubes()) bone.getCubes().add(cube(c));
            }
            for (GeometryTree.Node child : node.children()) bone.getChildBones().add(bake(child, bone));
            return bone;
        }

        private static final int[][] FACES = {
                {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        private static final float[][] NORMALS = {
                {0, 0, -1}, {0, 0, 1}, {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {1, 0, 0}};

        private static GeoCube cube(Model.Cube c) {
            float[] o = vec(c.origin());
            float[] s = vec(c.size());
            float inflate = c.inflate() == null ? 0f : c.inflate();
            float[] lo = {(o[0] - inflate) / 16f, (o[1] - inflate) / 16f, (o[2] - inflate) / 16f};
            float[] hi = {(o[0] + s[0] + inflate) / 16f, (o[1] + s[1] + inflate) / 16f, (o[2] + s[2] + inflate) / 16f};
            GeoQuad[] quads = new GeoQuad[6];
            for (int f = 0; f < 6; f++) {
                GeoVertex[] vs = new GeoVertex[4];
                for (int k = 0; k < 4; k++) {
                    int i = FACES[f][k];
                    // Every vertex gets texture coordinates 0,0 here, unlike GeckoLib, which works
                    // out box or per-face UVs from the cube's uv data.
                    vs[k] = new GeoVertex(new Vector3f((i & 1) == 0 ? lo[0] : hi[0],
                            (i & 2) == 0 ? lo[1] : hi[1], (i & 4) == 0 ? lo[2] : hi[2]), 0f, 0f);
                }
                quads[f] = new GeoQuad(vs, new Vector3f(NORMALS[f][0], NORMALS[f][1], NORMALS[f][2]));
            }
            float[] pv = vec(c.pivot());
            float[] rot = vec(c.rotation());
            return new GeoCube(quads, new Vector3f(pv[0], pv[1], pv[2]),
                    new Vector3f(rad(rot[0]), rad(rot[1]), rad(rot[2])), new Vector3f(s[0], s[1], s[2]), inflate);
        }

        private static float[] vec(float[] v) {
            return v != null && v.length >= 3 ? v : new float[3];
        }

        private static float rad(float deg) {
            return (float) Math.toRadians(deg);
        }
    }
}
