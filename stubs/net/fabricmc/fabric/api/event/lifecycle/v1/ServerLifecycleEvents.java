// Stand-in for Fabric API's ServerLifecycleEvents: fired by the stand-in MinecraftServer's start() and stop().
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Invokers call each listener in list order; unlike Fabric, there is no SERVER_STARTING or data
 * pack reload event here.
 */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {}

    public static final Event<ServerStarted> SERVER_STARTED = Event.create(list -> server -> {
        for (ServerStarted l : list) l.onServerStarted(server);
    });

    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(list -> server -> {
        for (ServerStopping l : list) l.onServerStopping(server);
    });

    public static final Event<ServerStopped> SERVER_STOPPED = Event.create(list -> server -> {
        for (ServerStopped l : list) l.onServerStopped(server);
    });

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
