// Stand-in for Fabric API's Event: a list of listeners and an invoker that calls them in order.
package net.fabricmc.fabric.api.event;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    // Copy-on-write, so a listener may register another one while the event is being fired.
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        // The invoker is built once over a live read-only view, so it sees later registrations.
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    /** The invoker calls every listener, in order of registration. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
