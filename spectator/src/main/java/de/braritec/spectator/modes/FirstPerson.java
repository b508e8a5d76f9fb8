/*
 * While the player's spectator target differs from the spectator's target, each call schedules a
 * teleport to the target after 5 ticks and an attachment to the target after 10 ticks. The
 * teleport comes first, so the player is near the target before being attached. If the player is
 * in another world, it is also teleported right away. Once the player is attached, calls do
 * nothing.
 */
package de.braritec.spectator.modes;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * - First person spectate mode
 *
 * @see SpectateMode
 */
public class FirstPerson extends SpectateMode {

    public FirstPerson() {
    }

    @Override
    public List<String> getDescription() {
        final List<String> list = new ArrayList<>();

        list.add("Spectate the target in first person");

        return list;
    }

    @Override
    public String getName() {
        return "§eFIRST_PERSON";
    }

    @Override
    public void execute(final Spectator spectator) {
        final Player player = spectator.asPlayer();
        // Each call made before attachment completes schedules another pair of tasks, so several
        // can be pending at once.
        if (player.getSpectatorTarget() != spectator.getTarget()) {
            Bukkit.getScheduler().runTaskLater(SpectatorPlus.instance, () -> {
                player.teleport(spectator.getTarget());
            }, 5);
        }
        if (player.getSpectatorTarget() != spectator.getTarget()) {
            if (player.getWorld() != spectator.getTarget().getWorld()) {
                player.teleport(spectator.getTarget());
            }
            Bukkit.getScheduler().runTaskLater(SpectatorPlus.instance, () -> {
                player.setSpectatorTarget(spectator.getTarget());
            }, 10);
        }
    }

}
