// Stand-in for the host (Fabric API): an event that keeps its listeners in registration order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    private Event() {}

    public static <T> Event<T> create() {
        return new Event<>();
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The listeners, for whoever fires the event. */
    public List<T> listeners() {
        return listeners;
    }
}
