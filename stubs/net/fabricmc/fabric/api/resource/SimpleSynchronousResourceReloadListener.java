// Stand-in for Fabric's SimpleSynchronousResourceReloadListener: reloads at once, on the calling thread.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_4013;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener, class_4013 {
}
