// Stand-in for Forge's EventBus: register() takes an object's @SubscribeEvent methods, post() calls
// those whose parameter accepts the event, by priority, until the event is canceled.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private static class Listener {
        final Object target;
        final Method method;
        final EventPriority priority;

        Listener(Object target, Method method, EventPriority priority) {
            this.target = target;
            this.method = method;
            this.priority = priority;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                listeners.add(new Listener(target, m, sub.priority()));
            }
        }
    }

    /** Returns whether a handler canceled the event. */
    public boolean post(Event event) {
        List<Listener> chosen = new ArrayList<>();
        for (Listener l : listeners) {
            if (l.method.getParameterTypes()[0].isInstance(event)) chosen.add(l);
        }
        // The sort is stable, so handlers of one priority keep their registration order.
        chosen.sort(Comparator.comparing((Listener l) -> l.priority));
        for (Listener l : chosen) {
            if (event.isCanceled()) break;
            try {
                l.method.invoke(l.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
