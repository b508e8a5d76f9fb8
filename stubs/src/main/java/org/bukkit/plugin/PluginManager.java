// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager): only what SpectatorPlus calls.
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface PluginManager {
    void callEvent(Event event) throws IllegalStateException;
    void registerEvents(Listener listener, Plugin plugin);
}
