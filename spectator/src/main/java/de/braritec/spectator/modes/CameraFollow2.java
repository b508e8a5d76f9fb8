/*
 * Each spectator has a cached ring of 200 points around the target and an index into it. When the
 * camera is at CAMERA_FOLLOW2_MAX_DISTANCE or farther, or in another world, the ring is rebuilt
 * around the target and the camera jumps to a random point on it. When the camera is closer than
 * CAMERA_FOLLOW2_MIN_DISTANCE, it steps to the next ring point, wrapping at the end. Between those
 * distances it stays put and only turns toward the target.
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
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * - follows the target using a camera
 *
 * @see SpectateMode
 * @see Camerable
 */
public class CameraFollow2 extends SpectateMode implements Camerable {

    /**
     * Holds the ring index the camera last stepped to for each spectator. Entries are keyed by
     * Spectator and are not removed here.
     */
    HashMap<Spectator, Integer> follow = new HashMap<>();
    /**
     * The cached ring is built from the target's location on the first call. It is replaced only
     * in the far or other-world case, so near-range stepping walks the last ring that was built.
     */
    HashMap<Spectator, List<Location>> circle = new HashMap<>();

    public CameraFollow2() {
    }

    @Override
    public List<String> getDescription() {
        final List<String> list = new ArrayList<>();

        list.add("Spectate the target with a camera");
        list.add("- follows when out of distance");
        list.add("- moves out of the way");

        return list;
    }

    @Override
    public String getName() {
        return "§eCAMERA_FOLLOW2";
    }

    @Override
    public void execute(final Spectator spectator) {
        final Camera camera = spectator.getCamera();
        final Player player = spectator.asPlayer();
        if (!circle.containsKey(spectator)) {
            // getTarget() is dereferenced here, so execute expects the spectator to have a target.
            circle.put(spectator, getCircle(spectator.getTarget().getLocation(), camera.getRadius(), 200));
        }
        if (!follow.containsKey(spectator)) {
            follow.put(spectator, 0);
        }
        final List<Location> list = circle.get(spectator);

        // At MAX_DISTANCE or more, or in another world than the target (distance() throws for two
        // worlds), the ring is rebuilt around the target and the camera jumps onto the new ring.
        if (camera.getCameraLocation().getWorld() != spectator.getTarget().getWorld() || camera.getCameraLocation().distance(spectator.getTarget().getLocation()) >= Variables.CAMERA_FOLLOW2_MAX_DISTANCE) {
            circle.put(spectator, getCircle(spectator.getTarget().getLocation(), camera.getRadius(), 200));
            // The random index comes from list, which still holds the previous ring. Both rings
            // have 200 points, so the range matches.
            final Location loc = circle.get(spectator).get(ThreadLocalRandom.current().nextInt(list.size()));
            setCameraLocation(player, camera, loc);
        } else if (camera.getCameraLocation().distance(spectator.getTarget().getLocation()) < Variables.CAMERA_FOLLOW2_MIN_DISTANCE) {
            follow.put(spectator, follow.get(spectator) + 1);
            // The index wraps at the end of the ring: with 200 points, 199 steps to 200 and is
            // reset to 0.
            if (follow.get(spectator) == list.size())
                follow.put(spectator, 0);
            final Location loc = list.get(follow.get(spectator));
            setCameraLocation(player, camera, loc);
        }
        // Unlike the other camera modes, this one looks at the target's location rather than the
        // camera centre.
        camera.lookAt(spectator.getTarget().getLocation());
        camera.update();
    }

    /**
     * requireNonNull throws if the point has no world. A solid point leaves the camera where it is
     * and attaches the player to the target, or without a target moves the camera onto the centre.
     */
    private void setCameraLocation(final Player player, final Camera camera, final Location loc) {
        if (!Variables.IGNORE_BLOCKS_IN_WAY) {
            if (Objects.requireNonNull(loc.getWorld()).getBlockAt(loc).getType().isSolid()) {
                if (camera.getTarget() != null) {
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
