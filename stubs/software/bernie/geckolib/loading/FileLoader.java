// Stand-in for GeckoLib's FileLoader: reads a .geo.json from the resource manager with Gson.
package software.bernie.geckolib.loading;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import software.bernie.geckolib.loading.json.raw.Model;

public final class FileLoader {
    private static final Gson GSON = new Gson();

    private FileLoader() {}

    public static Model loadModelFile(class_2960 location, class_3300 manager) {
        class_3298 resource = manager.method_14486(location)
                .orElseThrow(() -> new IllegalArgumentException("Unable to find model file: " + location));
        try (Reader r = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
            Model model = GSON.fromJson(r, Model.class);
            if (model == null || model.geometry() == null || model.geometry().length == 0) {
                throw new JsonParseException("No geometry in " + location);
            }
            return model;
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read model file " + location, e);
        }
    }
}
