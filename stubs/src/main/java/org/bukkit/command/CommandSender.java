// Stand-in for the Bukkit API (org.bukkit.command.CommandSender, Permissible folded in): only what SpectatorPlus calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String name);
    boolean isOp();
}
