package de.braritec.spectator.modes;

import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * - Spectate the target in free cam within a radius
 * - the spectator will have the free camera of minecraft
 *
 * @see SpectateMode
 */
public class FreeCam extends SpectateMode {

    public FreeCam() {

    }

    @Override
    public List<String> getDescription() {
        final List<String> list = new ArrayList<>();

        list.add("Spectate the target in free cam");
        list.add("- within a specific radius");

        return list;
    }

    @Override
    public String getName() {
        return "§eFREE_CAM";
    }

    @Override
    public void execute(final Spectator spectator) {
        // Without a target, nothing is done.
        if (spectator.getTarget() != null) {
            final Player player = spectator.asPlayer();
            // Detaches the player so the camera can move freely.
            if (player.getSpectatorTarget() != null) {
                player.setSpectatorTarget(null);
            }
            // Reaching FREE_CAM_RADIUS, or being in another world than the target, pulls the
            // player back onto the target. The world is compared first, as Location.distance
            // throws for two worlds.
            if (player.getWorld() != spectator.getTarget().getWorld() || player.getLocation().distance(spectator.getTarget().getLocation()) >= Variables.FREE_CAM_RADIUS) {
                player.teleport(spectator.getTarget());
            }
        }
    }

}
