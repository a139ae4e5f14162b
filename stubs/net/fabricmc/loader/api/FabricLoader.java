// Stand-in for Fabric Loader's FabricLoader: the config dir and the set of loaded mods are settings of the host.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile Path configDir;
    private volatile Path gameDir;
    /**
     * The environment is SERVER until setEnvironmentType changes it, unlike Fabric Loader, where
     * it is the side that is actually running.
     */
    private volatile EnvType environment = EnvType.SERVER;

    private FabricLoader() {
        String prop = System.getProperty("infopanel.configDir");
        // The config dir comes from the infopanel.configDir property or run/config, and the game
        // dir is its parent, unlike Fabric Loader, where the config dir is the game dir's config
        // folder.
        configDir = Paths.get(prop != null && !prop.isBlank() ? prop : "run/config");
        gameDir = configDir.toAbsolutePath().getParent();
        discoverClasspathMods();
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public EnvType getEnvironmentType() {
        return environment;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        synchronized (mods) {
            return java.util.List.copyOf(mods.values());
        }
    }

    // ---- stand-in settings for the host and tests ----

    /** Sets the config dir. Classes that keep a path in a static field read it once, so set this first. */
    public void setConfigDir(Path dir) {
        this.configDir = dir;
        this.gameDir = dir.toAbsolutePath().getParent();
    }

    public void setGameDir(Path dir) {
        this.gameDir = dir;
    }

    public void setEnvironmentType(EnvType env) {
        this.environment = env;
    }

    /** Marks a mod as loaded. {@code root} is where its files live (may be null for a mod with no files). */
    public ModContainer addMod(String id, String version, Path root) {
        ModContainer c = new SimpleMod(id, version, root);
        mods.put(id, c);
        return c;
    }

    public void removeMod(String id) {
        mods.remove(id);
    }

    /** Every fabric.mod.json on the classpath is a loaded mod, with the classpath root that holds it. */
    private void discoverClasspathMods() {
        try {
            ClassLoader cl = FabricLoader.class.getClassLoader();
            Enumeration<URL> found = cl.getResources("fabric.mod.json");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                try (InputStream in = url.openStream()) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (!o.has("id")) continue;
                    String id = o.get("id").getAsString();
                    // A missing version becomes 0.0.0 and a missing id skips the file, unlike
                    // Fabric Loader, which refuses to load a mod whose fabric.mod.json lacks
                    // either.
                    String version = o.has("version") ? o.get("version").getAsString() : "0.0.0";
                    mods.putIfAbsent(id, new SimpleMod(id, version, rootOf(url)));
                } catch (Exception e) {
                    // An unreadable descriptor is only reported here, while Fabric Loader stops
                    // loading with an error.
                    System.err.println("[FabricLoader stand-in] unreadable " + url + ": " + e);
                }
            }
        } catch (Exception e) {
            System.err.println("[FabricLoader stand-in] no classpath mods: " + e);
        }
    }

    private static Path rootOf(URL url) throws Exception {
        URI uri = url.toURI();
        if ("jar".equals(uri.getScheme())) {
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(uri);
            }
            return fs.getPath("/");
        }
        return Paths.get(uri).getParent();
    }

    private record SimpleMod(String id, String version, Path root) implements ModContainer, ModMetadata, Version {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public String getId() { return id; }
        @Override public Version getVersion() { return this; }
        @Override public String getFriendlyString() { return version; }

        @Override
        public Optional<Path> findPath(String file) {
            if (root == null) return Optional.empty();
            String rel = file.startsWith("/") ? file.substring(1) : file;
            Path p = root.resolve(rel);
            return Files.exists(p) ? Optional.of(p) : Optional.empty();
        }

        @Override public String toString() { return id + " " + version; }
    }
}
