// Stand-in for the Bukkit API (org.bukkit.command.Command): only what SpectatorPlus and the stand-in server call.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private String usageMessage = "";

    protected Command(String name) { this.name = name; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() { return name; }

    public String getUsage() { return usageMessage; }

    public Command setUsage(String usage) {
        usageMessage = usage == null ? "" : usage;
        return this;
    }
}
