/*
 * Handles the spectate command, which only players may use. With no argument it opens a newly
 * built PlayerGUI. With "stop" it ends the sender's current spectating. With a player name it
 * checks that player, stores them as the sender's target and opens a SpectateGUI. Each outcome
 * sends configured message lines with the plugin prefix, turning & into the section sign and
 * filling %player% where the line uses it. The sender's Spectator is fetched once and then used by
 * the stop branch and the target branch.
 */
package de.braritec.spectator.commands;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.stuff.inventory.PlayerGUI;
import de.braritec.spectator.stuff.inventory.SpectateGUI;
import de.braritec.spectator.utils.Variables;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpectateCMD implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Non-player senders get a plain message and true is returned, so Bukkit does not print
        // the usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Whooops... that didn't worked!");
            return true;
        }

        Player player = (Player) sender;
        // Fetched before the command name and permission checks: the stop branch reads this
        // spectator's target, and the target branch stores a new one on it.
        Spectator spectator = SPApi.getSpectatorManager().getSpectator(player.getUniqueId());

        if (command.getName().equalsIgnoreCase("spectate")) {

            // The permission node comes from the config key Permission, and requireNonNull throws
            // if that key is missing. Operators pass whatever the node is.
            if (player.hasPermission(Objects.requireNonNull(SpectatorPlus.instance.getConfig().getString("Permission"))) || player.isOp()) {

                //Spectate
                if (args.length == 0) {
                    // No argument: the GUI is built fresh for each call before its inventory is
                    // opened.
                    PlayerGUI playerGUI = new PlayerGUI();
                    playerGUI.buildGUI();
                    player.openInventory(playerGUI.getInventory());
                    return true;

                } else if (args.length == 1) {
                    // Bukkit.getPlayer also matches online players by name prefix, so "stop" is
                    // not looked up: a player whose name starts with it would be found instead.
                    Player target = args[0].equalsIgnoreCase("stop") ? null : Bukkit.getPlayer(args[0]);

                    // A null target means either the stop keyword or a name that matched no online
                    // player; the nested check tells the two apart.
                    if (target == null) {

                        //Stop Spectate
                        if (args[0].equalsIgnoreCase("stop")) {

                            if (spectator.isSpectating()) {
                                // The message is sent before setSpectating(false), and %player% is
                                // filled from the spectator's current target.
                                Variables.STOPPED_SPECTATING.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§").replace("%player%", spectator.getTarget().getName())));
                                spectator.setSpectating(false);
                            } else {
                                Variables.CURRENTLY_NOT_SPECTATING.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§")));
                            }
                            return true;

                            //Error: Player not online
                        } else {
                            Variables.PLAYER_NOT_ONLINE.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§").replace("%player%", args[0])));
                            return true;
                        }


                        //Error: Can't spectate themself
                    } else if (target == player) {
                        Variables.NOT_SPECTATE_THEMSELF.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§")));
                        return true;

                    } else if (!SPApi.getSpectatorManager().getSpectator(target.getUniqueId()).isSpectating()) {
                        // Only a target that is not itself spectating is accepted. The mode GUI is
                        // opened, the target is stored on the sender's spectator, and the sender
                        // is told to choose a mode.
                        SpectateGUI spectateGUI = new SpectateGUI();
                        spectateGUI.buildGUI();
                        player.openInventory(spectateGUI.getInventory());
                        spectator.setTarget(target);
                        Variables.CHOOSE_SPEC_MODE.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§")));
                        return true;
                    } else {
                        //Error: Can't spectate Spectator
                        Variables.NOT_SPECTATE_SPECTATOR.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§").replace("%player%", args[0])));
                        return true;
                    }
                }

                //Error: No Permission
            } else {
                Variables.NO_PERMISSION.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§")));
                return true;
            }
        }
        // Reached when the command name is not spectate, or when a permitted sender gives two or
        // more arguments. Returning false makes Bukkit show the usage.
        return false;
    }

}
