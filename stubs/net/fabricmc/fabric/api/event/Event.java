// Stand-in for Fabric API's event: listeners registered in order, one invoker that calls them.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public abstract class Event<T> {
    public abstract T invoker();

    public abstract void register(T listener);

    /** An event whose invoker is made by {@code invokerFactory} from the live list of listeners. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        List<T> listeners = new CopyOnWriteArrayList<>();
        T invoker = invokerFactory.apply(listeners);
        return new Event<>() {
            @Override
            public T invoker() {
                return invoker;
            }

            @Override
            public void register(T listener) {
                listeners.add(listener);
            }
        };
    }
}
