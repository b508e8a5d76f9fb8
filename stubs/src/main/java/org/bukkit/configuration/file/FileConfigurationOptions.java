// Stand-in for the Bukkit API (org.bukkit.configuration.file.FileConfigurationOptions): only what SpectatorPlus calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private boolean copyDefaults;

    protected FileConfigurationOptions() {}
    public boolean copyDefaults() { return copyDefaults; }
}
