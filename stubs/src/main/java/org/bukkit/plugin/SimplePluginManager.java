// Stand-in for the Bukkit API (org.bukkit.plugin.SimplePluginManager): events only.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.event.*;

public final class SimplePluginManager implements PluginManager {
    @Override
    public void callEvent(Event event) {
        // Runs the handlers without Bukkit's thread check, which throws IllegalStateException for
        // an event fired on the wrong thread.
        for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) listener.callEvent(event);
    }

    /** Registers each @EventHandler method into its event class's static getHandlerList(). */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Registers even while the plug-in is disabled, where Bukkit throws
        // IllegalPluginAccessException.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            getHandlerList(method.getParameterTypes()[0]).register(
                    new RegisteredListener(listener, method, handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    private static HandlerList getHandlerList(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException ignored) {
                // look in the super class
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("Unable to find handler list for event " + clazz.getName());
    }
}
