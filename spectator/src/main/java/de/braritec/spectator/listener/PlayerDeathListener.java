/*
 * When the "Change-Target-When-Killed" setting is on, each spectator whose target is the player
 * who died gets a new target. The new target is picked at random from the other spectators who are
 * not spectating, leaving out the dead player. A spectator with a camera first has the camera
 * centre pinned to the death spot, and switches only after "Wait-After-Death-For-Seconds"
 * converted to ticks. A spectator without a camera switches at once. If no candidate remains, the
 * target is left unchanged.
 */
package de.braritec.spectator.listener;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {

    @EventHandler
    public void onDeath(final PlayerDeathEvent e) {
        if (SpectatorPlus.instance.getConfig().getBoolean("Change-Target-When-Killed")) {
            for (final Spectator spectator : SPApi.getSpectatorManager().getAllSpectators()) {
                // This is a reference comparison, so the target must be the very Player object
                // carried by the event.
                if (spectator.getTarget() == e.getEntity()) {
                    // The candidates are the other spectators who are not spectating right now,
                    // less the dead player. The list is built again for each spectator that is
                    // watching the dead player.
                    final List<Spectator> spectateable = new ArrayList<>();
                    for (final Spectator spec : SPApi.getSpectatorManager().getAllSpectators()) {
                        if (spec != spectator && !spec.isSpectating() && spec.asPlayer() != e.getEntity()) {
                            spectateable.add(spec);
                        }
                    }
                    if (spectator.hasCamera()) {
                        // Centring on the dead target's current location keeps the camera on the
                        // death spot while the delay runs.
                        spectator.getCamera().setCenter(spectator.getTarget().getLocation());
                        // The delay is the configured seconds times 20 ticks, so 3 seconds gives
                        // 60 ticks. The candidate list is captured when the death happens and is
                        // not rebuilt when the task runs.
                        Bukkit.getScheduler().runTaskLater(SpectatorPlus.instance, () -> {
                            if (!spectateable.isEmpty()) {
                                // nextInt(n) yields 0 to n-1, so with three candidates the index
                                // is 0, 1 or 2.
                                int index = ThreadLocalRandom.current().nextInt(spectateable.size());
                                if (index >= spectateable.size()) index = 0;
                                final Spectator target = spectateable.get(index);
                                spectator.setTarget(target.asPlayer());
                                // The camera's own target is set too, so the camera follows the
                                // new player as well as the spectator record.
                                spectator.getCamera().setTarget(target.asPlayer());
                            }
                        }, SpectatorPlus.instance.getConfig().getInt("Wait-After-Death-For-Seconds") * 20);
                    } else {
                        if (!spectateable.isEmpty()) {
                            int index = ThreadLocalRandom.current().nextInt(spectateable.size());
                            if (index >= spectateable.size()) index = 0;
                            final Spectator target = spectateable.get(index);
                            spectator.setTarget(target.asPlayer());
                        }
                    }
                }
            }
        }
    }
}
