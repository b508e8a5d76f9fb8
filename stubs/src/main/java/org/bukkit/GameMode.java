// Stand-in for the Bukkit API (org.bukkit.GameMode): only what SpectatorPlus calls.
package org.bukkit;

public enum GameMode { CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR }
