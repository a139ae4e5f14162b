// Stand-in for Fabric Loader's ModContainer: a loaded mod, its metadata and its files.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();

    /** The file at this path inside the mod (e.g. "assets/infopanel/textures/nav"), if it exists. */
    Optional<Path> findPath(String file);
}
