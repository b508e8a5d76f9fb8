/*
 * A per-camera call counter decides when the camera moves. After CAMERA_FOLLOW_AFTER_SECONDS times
 * 20 calls, the camera jumps to a random point among 200 evenly spaced points. Those points lie on
 * a ring of the camera radius around the centre, at the centre's height. Between jumps the camera
 * stays where it is and only turns to face the centre. The counter is keyed by Camera, so a new
 * camera starts again from zero.
 */
package de.braritec.spectator.modes;

import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.api.mode.util.Camerable;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * - 'follows' the target using a camera
 *
 * @see SpectateMode
 * @see Camerable
 */
public class CameraFollow extends SpectateMode implements Camerable {

    /**
     * Counts calls since the last jump for each camera. With 5 seconds the limit is 100: the count
     * climbs 0, 1, …, 100 over 100 calls, and the jump fires on the 101st call and resets the
     * count.
     */
    private final HashMap<Camera, Integer> following;

    public CameraFollow() {
        following = new HashMap<>();
    }

    @Override
    public List<String> getDescription() {
        final List<String> list = new ArrayList<>();

        list.add("Spectate the target with a camera");
        list.add("- follows every X seconds");

        return list;
    }

    @Override
    public String getName() {
        return "§eCAMERA_FOLLOW";
    }

    @Override
    public void execute(final Spectator spectator) {
        final Camera camera = spectator.getCamera();
        final Player player = spectator.asPlayer();

        if (!following.containsKey(camera)) {
            following.put(camera, 0);
        }

        if (following.get(camera) >= Variables.CAMERA_FOLLOW_AFTER_SECONDS * 20) {
            // The ring is rebuilt around the current centre at each jump, so it follows a moving
            // centre.
            final List<Location> list = getCircle(camera.getCenter(), camera.getRadius(), 200);
            final Location loc = list.get(ThreadLocalRandom.current().nextInt(list.size()));
            // followPossible starts false, and the whole ring is passed so that another point can
            // be tried if the chosen one is inside a block.
            setCameraLocation(player, camera, loc, false, list);
            following.put(camera, 0);
            list.clear();
        } else {
            following.put(camera, following.get(camera) + 1);
        }
        camera.lookAt(camera.getCenter());
        camera.update();
    }

    /**
     * When the chosen point is solid, the ring is scanned in order from angle 0, and the first
     * non-solid point is used. If every point is solid, the player is attached to the camera's
     * target, or without a target the camera moves onto the centre.
     */
    private void setCameraLocation(final Player player, final Camera camera, Location loc, boolean followPossible, final List<Location> list) {
        if (!Variables.IGNORE_BLOCKS_IN_WAY) {
            if (loc.getBlock().getType().isSolid()) {
                for (final Location location : list) {
                    if (!location.getBlock().getType().isSolid()) {
                        if (player.getSpectatorTarget() != camera.asEntity()) {
                            player.setSpectatorTarget(camera.asEntity());
                        }
                        camera.setCameraLocation(location);
                        followPossible = true;
                        break;
                    }
                }
                if (!followPossible) {
                    if (camera.getTarget() != null) {
                        if (player.getSpectatorTarget() != camera.getTarget()) {
                            player.setSpectatorTarget(camera.getTarget());
                        }
                    } else {
                        camera.setCameraLocation(camera.getCenter());
                    }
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

    /**
     * The 2π circle is split into amount equal steps. With amount 200 each step is 1.8 degrees.
     * For radius 5 around x 0, z 0, i 0 gives (5, 0) and i 50 gives (0, 5), all at the centre's y.
     */
    private ArrayList<Location> getCircle(final Location center, final double radius, final int amount) {
        final World world = center.getWorld();
        final double increment = (2 * Math.PI) / amount;
        final ArrayList<Location> locations = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            final double angle = i * increment;
            final double x = center.getX() + (radius * Math.cos(angle));
            final double z = center.getZ() + (radius * Math.sin(angle));
            locations.add(new Location(world, x, center.getY(), z));
        }
        return locations;
    }
}
