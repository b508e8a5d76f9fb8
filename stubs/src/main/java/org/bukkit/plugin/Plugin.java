// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin): only what the stand-in server calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    boolean isEnabled();
    void onEnable();
    void onDisable();
}
