// Stand-in for the Bukkit API (org.bukkit.event.HandlerList): the listeners of one event class, in priority order.
package org.bukkit.event;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.plugin.*;

public class HandlerList {
    private static final List<HandlerList> allLists = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();
    public HandlerList() { allLists.add(this); }
    public void register(RegisteredListener listener) { listeners.add(listener); }

    /** Sorted LOWEST to MONITOR; equal priorities keep their registration order. */
    public RegisteredListener[] getRegisteredListeners() {
        List<RegisteredListener> sorted = new ArrayList<>(listeners);
        sorted.sort(Comparator.comparing(RegisteredListener::getPriority));
        return sorted.toArray(new RegisteredListener[0]);
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : allLists) list.listeners.removeIf(l -> l.getPlugin() == plugin);
    }
}
