/*
 * Sneaking while spectating either ends spectating, if "Stop-On-Sneak" is set, or is cancelled so
 * that spectating continues. Players who are not spectating are not affected.
 */
package de.braritec.spectator.listener;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public class ToggleSneakListener implements Listener {

    @EventHandler
    public void onSneak(final PlayerToggleSneakEvent e){
        final Spectator spectator = SPApi.getSpectatorManager().getSpectator(e.getPlayer().getUniqueId());
        // The spectator lookup runs for every sneak, but only a spectating player is acted on.
        if(spectator.isSpectating()) {
            if (SpectatorPlus.instance.getConfig().getBoolean("Stop-On-Sneak")){
                spectator.setSpectating(false);
            } else {
                e.setCancelled(true);
            }
        }
    }
}
