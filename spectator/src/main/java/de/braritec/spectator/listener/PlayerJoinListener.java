/*
 * On join, the handler looks up the joining player's spectator. When "Invisible" is set, it hides
 * every currently spectating spectator from each online player who has neither the configured
 * permission nor operator status. Last, each spectator with a PlayerGUI open has it rebuilt and
 * reopened.
 */
package de.braritec.spectator.listener;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.stuff.inventory.PlayerGUI;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    @EventHandler
    public void onJoin(final PlayerJoinEvent e){
        SPApi.getSpectatorManager().getSpectator(e.getPlayer().getUniqueId());

        if (SpectatorPlus.instance.getConfig().getBoolean("Invisible")) {
            for (final Player player : Bukkit.getOnlinePlayers()) {
                for (final Spectator spectator : SPApi.getSpectatorManager().getAllSpectators()) {
                    // The permission is read from config through requireNonNull, so a missing
                    // "Permission" entry throws NullPointerException and ends the handler. With N
                    // online players and M spectators this runs N times M checks.
                    if (spectator.isSpectating())
                        if (!player.hasPermission(Objects.requireNonNull(SpectatorPlus.instance.getConfig().getString("Permission"))))
                            if (!player.isOp())
                                player.hidePlayer(SpectatorPlus.instance, spectator.asPlayer());
                }
            }
        }

        for (final Spectator spectator : SPApi.getSpectatorManager().getAllSpectators()) {
            // The top inventory's holder is what marks an open window as a PlayerGUI. Reopening
            // after buildGUI shows the rebuilt contents.
            if (spectator.asPlayer().getOpenInventory().getTopInventory().getHolder() instanceof PlayerGUI) {
                final PlayerGUI playerGUI = (PlayerGUI) spectator.asPlayer().getOpenInventory().getTopInventory().getHolder();

                playerGUI.buildGUI();
                spectator.asPlayer().openInventory(playerGUI.getInventory());
            }
        }
    }
}
