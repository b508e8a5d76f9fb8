/*
 * On quit, the leaving player's spectator record is removed. Each spectator who was watching that
 * player stops spectating and receives every PLAYER_NOW_OFFLINE line. In those lines, "&" becomes
 * the "§" colour prefix and "%player%" becomes the leaving player's name. One tick later, every
 * open PlayerGUI is rebuilt and reopened.
 */
package de.braritec.spectator.listener;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.stuff.inventory.PlayerGUI;
import de.braritec.spectator.utils.Variables;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    @EventHandler
    public void onQuit(final PlayerQuitEvent e){
        final Spectator spectator = SPApi.getSpectatorManager().getSpectator(e.getPlayer().getUniqueId());
        spectator.remove(true);

        for (final Spectator other : SPApi.getSpectatorManager().getAllSpectators()) {
            // This is a reference comparison against the quitting Player object.
            if (other.getTarget() == e.getPlayer()) {
                other.setSpectating(false);
                Variables.PLAYER_NOW_OFFLINE.forEach(s -> other.asPlayer().sendMessage(SpectatorPlus.prefix + s.replace("&", "§").replace("%player%", e.getPlayer().getName())));
            }
        }

        // The one-tick delay makes the GUI rebuild run after the quit event has finished
        // processing, rather than inside it.
        Bukkit.getScheduler().runTaskLater(SpectatorPlus.instance, () -> {
            for (final Spectator spec : SPApi.getSpectatorManager().getAllSpectators()) {
                if (spec.asPlayer().getOpenInventory().getTopInventory().getHolder() instanceof PlayerGUI) {
                    final PlayerGUI playerGUI = (PlayerGUI) spec.asPlayer().getOpenInventory().getTopInventory().getHolder();
                    playerGUI.buildGUI();
                    spec.asPlayer().openInventory(playerGUI.getInventory());
                }
            }
        }, 1L);
    }


}
