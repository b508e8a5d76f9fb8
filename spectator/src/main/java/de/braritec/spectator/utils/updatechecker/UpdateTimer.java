/*
 * When run, asks an update checker for a version string and, if it differs from the plugin's
 * declared version, messages each online operator.
 */
package de.braritec.spectator.utils.updatechecker;

import de.braritec.spectator.SpectatorPlus;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UpdateTimer implements Runnable {

    @Override
    public void run() {
        new UpdateChecker(SpectatorPlus.instance, 86062).getVersion(version -> {
            // Plain string inequality, so any difference, even an older reported version, triggers
            // the notice.
            if (!SpectatorPlus.instance.getDescription().getVersion().equals(version)) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Only operators receive the two messages.
                    if (player.isOp()) {
                        player.sendMessage(SpectatorPlus.prefix + "§7An update is available");
                        player.sendMessage(SpectatorPlus.prefix + "§6Version: §e" + version);
                    }
                }
            }
        });
    }
}
