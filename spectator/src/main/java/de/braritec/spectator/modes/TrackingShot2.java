/*
 * Orbits each spectator's camera around its centre, stepping through circle points as the climbing
 * tracking shot does. Here the height rises by 0.01 per call up to TRACKING_SHOT_MAX_HEIGHT, then
 * falls by the same step to TRACKING_SHOT_HEIGHT, and repeats. Two maps carry state between calls:
 * orbiting holds the circle index per camera, and descending holds the direction of travel per
 * spectator. execute sets the height, then moves the camera to the next point or to a fallback
 * when that point is solid, then aims and updates it.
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

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class TrackingShot2 extends SpectateMode implements Camerable {

    private final HashMap<Camera, Integer> orbiting = new HashMap<>();
    /**
     * Keyed by spectator rather than by camera as orbiting is, and true while the height is
     * falling.
     */
    private final HashMap<Spectator, Boolean> descending = new HashMap<>();

    @Override
    public List<String> getDescription() {
        List<String> list = new ArrayList<>();
        list.add("Like matrix bullet time effect");
        list.add("- the height decreases again");
        return list;
    }

    @Override
    public String getName() {
        return "§eTRACKING_SHOT2";
    }

    @Override
    public void execute(Spectator spectator) {

        Camera camera = spectator.getCamera();
        Player player = spectator.asPlayer();

        if (!orbiting.containsKey(camera)) {
            orbiting.put(camera, 0);
        }

        setCameraHeight(spectator, camera);
        setCameraLocation(player, camera, prepareLocation(camera));

        camera.lookAt(camera.getCenter());
        camera.update();
    }

    private Location prepareLocation(Camera camera) {

        ArrayList<Location> list = getCircle(camera.getCenter(), camera.getRadius(), Variables.TRACKING_SHOT_SPEED);

        // The index is advanced before being read, so the first point used is index 1. Reaching
        // the list size wraps it to 0.
        orbiting.put(camera, orbiting.get(camera) + 1);

        if (orbiting.get(camera) == list.size()) {
            orbiting.put(camera, 0);
        }

        return list.get(orbiting.get(camera));
    }

    private void setCameraHeight(Spectator spectator, Camera camera) {

        if (!descending.containsKey(spectator)) {
            descending.put(spectator, false);
        }

        // The flag only flips at the two limits and otherwise keeps its last value, so the height
        // ping-pongs. From a base of 1.0 to a maximum of 2.0 it rises for 100 calls, then falls
        // for 100.
        if (camera.getHeight() >= Variables.TRACKING_SHOT_MAX_HEIGHT ) {
            descending.put(spectator, true);
        } else if (camera.getHeight() <= Variables.TRACKING_SHOT_HEIGHT) {
            descending.put(spectator, false);
        }

        if (descending.get(spectator)) {
            camera.setHeight(camera.getHeight() - 0.01);
        } else {
            camera.setHeight(camera.getHeight() + 0.01);
        }
    }

    private void setCameraLocation(Player player, Camera camera, Location loc) {
        if (!Variables.IGNORE_BLOCKS_IN_WAY) {
            // A solid point keeps the camera in place and shows the target directly when there is
            // one. Without a target, the camera goes to the centre.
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

    private ArrayList<Location> getCircle(Location center, double radius, int amount) {
        World world = center.getWorld();
        // The angles take equal steps of 2π/amount around the full circle, and the points lie in
        // the XZ plane at the centre's height.
        double increment = (2 * Math.PI) / amount;
        ArrayList<Location> locations = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            double angle = i * increment;
            double x = center.getX() + (radius * Math.cos(angle));
            double z = center.getZ() + (radius * Math.sin(angle));
            locations.add(new Location(world, x, center.getY(), z));
        }
        return locations;
    }
}
