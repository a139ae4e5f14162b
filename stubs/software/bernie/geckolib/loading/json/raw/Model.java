// Stand-in for GeckoLib's raw geo model: the parts of a Bedrock .geo.json that are read here (Gson-mapped).
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.annotations.SerializedName;

public record Model(@SerializedName("format_version") String formatVersion,
                    @SerializedName("minecraft:geometry") Geometry[] geometry) {

    public record Geometry(Description description, Bone[] bones) {}

    public record Description(String identifier,
                              @SerializedName("texture_width") int textureWidth,
                              @SerializedName("texture_height") int textureHeight) {}

    public record Bone(String name, String parent, float[] pivot, float[] rotation, Cube[] cubes) {}

    /** origin/size/pivot in pixels, rotation in degrees. */
    public record Cube(float[] origin, float[] size, float[] pivot, float[] rotation, Float inflate) {}
}
