/*
 * Each execute call places the spectator's camera THIRD_PERSON_DISTANCE behind the spectated
 * player, aims it at the camera's centre and pushes the result to the camera entity.
 * getBlockBehindPlayer derives the point. setCameraLocation decides whether the spectator views
 * through the camera or, when the point is inside a solid block, directly through the camera's
 * target. The steps run in this order because lookAt turns the location just set and update sends
 * it.
 */
package de.braritec.spectator.modes;

import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.api.mode.util.Camerable;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class ThirdPerson extends SpectateMode implements Camerable {

    @Override
    public List<String> getDescription() {
        List<String> list = new ArrayList<String>();
        list.add("Spectate the target in third person");
        return list;
    }

    @Override
    public String getName() {
        return "§eTHIRD_PERSON";
    }

    @Override
    public void execute(Spectator spectator) {
        Camera camera = spectator.getCamera();
        Player player = spectator.asPlayer();

        Location loc = getBlockBehindPlayer(spectator.getTarget());

        setCameraLocation(player, camera, loc);

        camera.lookAt(camera.getCenter());
        camera.update();
    }

    private void setCameraLocation(Player player, Camera camera, Location loc) {

        if (!Variables.IGNORE_BLOCKS_IN_WAY) {
            // A solid point leaves the camera where it is and switches the view to the target.
            // Without a target, the camera falls back to the centre instead.
            if (loc.getBlock().getType().isSolid()) {
                if (camera.getTarget() != null) {
                    if (player.getSpectatorTarget() != camera.getTarget()) {
                        player.setSpectatorTarget(camera.getTarget());
                    }
                } else {
                    camera.setCameraLocation(camera.getCenter());
                }
            } else {
                // The targets are compared by identity, so the spectator target is only reset when
                // it has changed, not on every call.
                if (player.getSpectatorTarget() != camera.asEntity()) {
                    player.setSpectatorTarget(camera.asEntity());
                }
                camera.setCameraLocation(loc);
            }
        } else {
            if (player.getSpectatorTarget() != camera.asEntity()) {
                player.setSpectatorTarget(camera.asEntity());
            }
            camera.setCameraLocation(loc);
        }
    }

    /**
     * Returns the location that lies behind of the target.
     * @return the location behind the player, at the player's height
     */
    private Location getBlockBehindPlayer(Player player) {

        // Y is cleared after scaling, so a tilted view shortens the offset. Looking 60 degrees
        // down with a distance of 4 gives a horizontal offset of 2, and looking straight up or
        // down gives none.
        Vector inverseDirectionVec = player.getLocation().getDirection().normalize().multiply(- Variables.THIRD_PERSON_DISTANCE);
        return player.getLocation().add(inverseDirectionVec.setY(0));
    }
}
