// Stand-in for Polymer's SimpleEvent (eu.pb4.polymer.common.api.events.SimpleEvent): a list of listeners, run in order.
package eu.pb4.polymer.common.api.events;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class SimpleEvent<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) { listeners.add(listener); }

    /** Runs each listener, in registration order. */
    public void invoke(Consumer<T> call) {
        for (T listener : List.copyOf(listeners)) call.accept(listener);
    }
}
