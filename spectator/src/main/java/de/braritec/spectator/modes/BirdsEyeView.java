/*
 * Each execute places the spectator's camera BIRDS_EYE_VIEW_HEIGHT blocks straight above the
 * camera centre, turns it toward the centre and pushes the update. The player normally views
 * through the camera entity. When block checks are on and the spot above is solid, the player is
 * attached to the camera's target instead. Without a target, the camera is moved onto the centre
 * itself.
 */
package de.braritec.spectator.modes;

import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.api.mode.util.Camerable;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.bukkit.entity.Player;

/**
 * - Birds eye view of the target (this uses a camera!)
 *
 * @see SpectateMode
 * @see Camerable
 */
public class BirdsEyeView extends SpectateMode implements Camerable {

    public BirdsEyeView() {

    }

    @Override
    @NonNull
    public List<String> getDescription() {
        final List<String> list = new ArrayList<>();

        list.add("See the target in bird's eye view");

        return list;
    }

    @Override
    @NonNull
    public String getName() {
        return "§eBIRDS_EYE_VIEW";
    }

    @Override
    public void execute(final Spectator spectator) {
        // The camera is used without a null check, so execute expects the spectator to already
        // have one.
        final Camera camera = spectator.getCamera();
        final Player player = spectator.asPlayer();
        setCameraLocation(player, camera);
        // The camera looks at the centre, so from above the view points straight down.
        camera.lookAt(camera.getCenter());
        camera.update();
    }

    private void setCameraLocation(final Player player, final Camera camera) {
        if (!Variables.IGNORE_BLOCKS_IN_WAY) {
            // The centre is cloned because add changes the Location it is called on. With a centre
            // at y 64 and a height of 10, the block at y 74 is tested.
            if (camera.getCenter().clone().add(0, Variables.BIRDS_EYE_VIEW_HEIGHT, 0).getBlock().getType().isSolid()) {
                if (camera.getTarget() != null) {
                    // The spectator target is reassigned only when it differs, which avoids
                    // calling setSpectatorTarget again on every execute.
                    if (player.getSpectatorTarget() != camera.getTarget()) {
                        player.setSpectatorTarget(camera.getTarget());
                    }
                } else {
                    camera.setCameraLocation(camera.getCenter());
                }
            } else {
                if (player.getSpectatorTarget() != camera.asEntity()) {
                    player.setSpectatorTarget(camera.asEntity());
                }
                camera.setCameraLocation(camera.getCenter().clone().add(0, Variables.BIRDS_EYE_VIEW_HEIGHT, 0));
            }
        } else {
            if (player.getSpectatorTarget() != camera.asEntity()) {
                player.setSpectatorTarget(camera.asEntity());
            }
            camera.setCameraLocation(camera.getCenter().clone().add(0, Variables.BIRDS_EYE_VIEW_HEIGHT, 0));
        }
    }


}
