// Stand-in for the Paper server: hands each event to the @EventHandler methods for it.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.event.*;

public class PluginManager {
    private final Map<Method, Listener> handlers = new HashMap<>();

    /**
     * Only public methods are found and the plugin is ignored, while Paper also registers
     * non-public handler methods.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    /**
     * Calls each handler whose first parameter is exactly the event's class, in hash order,
     * ignoring priority and ignoreCancelled. A handler's exception reaches the caller, while Paper
     * orders handlers by priority and logs their exceptions.
     */
    public void callEvent(Object event) throws Exception {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0] == event.getClass()) handler.getKey().invoke(handler.getValue(), event);
        }
    }
}
