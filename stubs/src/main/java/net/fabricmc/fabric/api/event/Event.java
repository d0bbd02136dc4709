// Stand-in for Fabric API's Event (net.fabricmc.fabric.api.event.Event): listeners plus an invoker that runs them.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** invokerFactory builds the invoker over the live listener list, so later registrations are seen. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) { listeners.add(listener); }

    /** The host fires the event by calling the callback method on this object. */
    public T invoker() { return invoker; }
}
