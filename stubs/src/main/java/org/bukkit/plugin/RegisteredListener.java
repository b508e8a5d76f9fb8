// Stand-in for the Bukkit API (org.bukkit.plugin.RegisteredListener): one @EventHandler method of a listener.
package org.bukkit.plugin;

import java.lang.reflect.*;
import org.bukkit.event.*;

public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final EventPriority priority;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
        this.listener = listener; this.method = method; this.priority = priority; this.plugin = plugin; this.ignoreCancelled = ignoreCancelled;
    }

    public EventPriority getPriority() { return priority; }
    public Plugin getPlugin() { return plugin; }

    /** Calls the handler, unless it ignores cancelled events and this one is; a failure is printed. */
    public void callEvent(Event event) {
        if (ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) return;
        if (!method.getParameterTypes()[0].isInstance(event)) return;
        try {
            method.invoke(listener, event);
        } catch (InvocationTargetException | IllegalAccessException e) {
            System.err.println("Could not pass event " + event.getEventName() + " to " + plugin.getName());
            (e instanceof InvocationTargetException i ? i.getCause() : e).printStackTrace();
        }
    }
}
