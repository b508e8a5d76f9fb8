/*
 * Spectate mode that keeps the camera at a fixed horizontal offset from the target, on the
 * configured BlockFace side, looking back at it. Each execute computes the goal point and moves
 * the camera part of the way there along an interpolated line. setCameraLocation then either moves
 * the camera entity or, when a solid block is in the way, switches the view to the camera's target
 * or resets the camera.
 */
package de.braritec.spectator.modes;

import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.api.mode.util.Camerable;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.NonNull;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class GamePerspective extends SpectateMode implements Camerable {

    private final BlockFace direction;

    public GamePerspective() {
        // valueOf throws IllegalArgumentException for a name that is not a BlockFace constant, so
        // a bad config value fails when the mode is constructed.
        this.direction = BlockFace.valueOf(Variables.GAME_PERSPECTIVE_DIRECTION);
    }

    @Override
    @NonNull
    public List<String> getDescription() {
        List<String> desc = new ArrayList<>();
        desc.add("Follows the player like in a game");
        desc.add("- view from one direction");
        desc.add("- follows the player smoothly");
        desc.add("- looks at the player smoothly");
        return desc;
    }

    @Override
    @NonNull
    public String getName() {
        return "§eGAME_PERSPECTIVE";
    }

    @Override
    public void execute(Spectator spectator) {
        Camera camera = spectator.getCamera();
        Player player = spectator.asPlayer();

        Location loc = getDirectionLocation(spectator.getTarget().getLocation());
        loc.setY(spectator.getTarget().getLocation().getY());

        // Within 1 block, or while the camera is still in another world than the target (until
        // CameraMoveTimer sets it up there; distance() throws for two worlds), the camera is not
        // moved, but camera.update() still runs.
        if (camera.getCameraLocation().getWorld() == loc.getWorld() && camera.getCameraLocation().distance(loc) >= 1) {
            // i indexes the 13-point line (t = 0, 0.08, ..., 0.96): 1 when walking, 3 when
            // sprinting, and 2 more when flying, so a flying sprinter moves the camera to index 5,
            // 40 percent of the way to the goal.
            int i = 1;
            if (spectator.getTarget().isSprinting()) {
                i = 3;
            }
            if (spectator.getTarget().isFlying()) {
                i += 2;
            }

            loc = line(camera.getCameraLocation(), loc).get(i);

            loc.setY(spectator.getTarget().getLocation().getY());

            // For example, direction NORTH places the camera north of the target, facing SOUTH
            // toward it.
            setCameraLocation(player, camera, loc.setDirection(getDirection(direction.getOppositeFace())));
        }

        camera.update();
    }

    private Location getDirectionLocation(Location location) {
        // With Y zeroed, the camera sits CAMERA_RADIUS blocks away horizontally, and normalizing
        // keeps diagonal faces at that same distance.
        Vector dir = getDirection(direction).multiply(Variables.CAMERA_RADIUS);
        return location.add(dir.setY(0));
    }

    private void setCameraLocation(Player player, Camera camera, Location loc) {
        if (!Variables.IGNORE_BLOCKS_IN_WAY) {
            // A solid destination block leaves the camera unmoved; the view switches to the
            // camera's target, or, if it has none, the camera returns to its center.
            if (Objects.requireNonNull(loc.getWorld()).getBlockAt(loc).getType().isSolid()) {
                if (camera.getTarget() != null) {
                    // Comparing first avoids calling setSpectatorTarget again when the target is
                    // already set.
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
                camera.setCameraLocation(loc);
            }
        } else {
            if (player.getSpectatorTarget() != camera.asEntity()) {
                player.setSpectatorTarget(camera.asEntity());
            }
            camera.setCameraLocation(loc);
        }
    }

    private Vector getDirection(BlockFace dir) {
        Vector direction = new Vector(dir.getModX(), dir.getModY(), dir.getModZ());

        // Zero-offset faces such as SELF stay a zero vector, because normalizing it would divide
        // by zero length.
        if (dir.getModX() != 0 || dir.getModY() != 0 || dir.getModZ() != 0) {
            direction.normalize();
        }

        return direction;
    }

    // Linear interpolation between start (t = 0) and end (t = 1)
    private Location point(float t, Location start, Location end) {
        final float startWeight = 1 - t;
        final float endWeight = t;
        // The clones leave the camera location unchanged, and add(Location) requires both
        // locations to be in one world, which execute's world check ensures.
        return start.clone().multiply(startWeight).add(end.clone().multiply(endWeight));
    }

    private List<Location> line(Location start, Location end) {
        List<Location> points = new ArrayList<>();
        for (float t = 0; t < 1; t = (float) (t + 0.08)) {
            points.add(point(t, start, end));
        }
        return points;
    }
}
