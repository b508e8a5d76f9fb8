/*
 * Cancels damage to any player whose Spectator reports isSpectating. Other entities and players
 * who are not spectating take damage as usual.
 */
package de.braritec.spectator.listener;

import de.braritec.spectator.api.SPApi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class PlayerDamageListener implements Listener {

    /**
     * The instanceof check comes first, so a non-player entity never reaches the spectator lookup.
     */
    @EventHandler
    public void onDamage(final EntityDamageEvent e) {
        // A spectating player takes no damage.
        if (e.getEntity() instanceof Player && SPApi.getSpectatorManager().getSpectator(e.getEntity().getUniqueId()).isSpectating()) {
            e.setCancelled(true);
        }
    }
}
