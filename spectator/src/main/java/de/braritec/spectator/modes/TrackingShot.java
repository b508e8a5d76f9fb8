/*
 * Moves each spectator's camera step by step around a horizontal circle about its centre while the
 * camera slowly climbs. The orbiting map holds, per camera, the index of the current circle point.
 * execute first raises the height, then takes the next point and places the camera there, or falls
 * back when that point is solid, and finally aims and updates the camera. The height is set first
 * because Cam adds it when the location is set.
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

public class TrackingShot extends SpectateMode implements Camerable {

    /**
     * Holds the index into the list from getCircle. It is created at 0 on a camera's first
     * execute, which prepareLocation relies on.
     */
    private final HashMap<Camera, Integer> orbiting = new HashMap<>();

    @Override
    public List<String> getDescription() {
        List<String> list = new ArrayList<>();
        list.add("Like matrix bullet time effect");
        return list;
    }

    @Override
    public String getName() {
        return "§eTRACKING_SHOT";
    }

    @Override
    public void execute(Spectator spectator) {

        Camera camera = spectator.getCamera();
        Player player = spectator.asPlayer();

        if (!orbiting.containsKey(camera)) {
            orbiting.put(camera, 0);
        }

        setCameraHeight(camera);
        setCameraLocation(player, camera, prepareLocation(camera));

        camera.lookAt(camera.getCenter());
        camera.update();
    }

    private void setCameraHeight(Camera camera) {
        // The height climbs by 0.01 per call and jumps back to TRACKING_SHOT_HEIGHT once it
        // reaches the maximum, so a span of 1.0 takes 100 calls.
        if (camera.getHeight() >= Variables.TRACKING_SHOT_MAX_HEIGHT ) {
            camera.setHeight(Variables.TRACKING_SHOT_HEIGHT);
        } else {
            camera.setHeight(camera.getHeight() + 0.01);
        }
    }

    private Location prepareLocation(Camera camera) {

        ArrayList<Location> list = getCircle(camera.getCenter(), camera.getRadius(), Variables.TRACKING_SHOT_SPEED);

        // The index is advanced before it is read, so the first call returns point 1, not 0. With
        // 4 points the sequence is 1, 2, 3, 0, 1.
        orbiting.put(camera, orbiting.get(camera) + 1);

        if (orbiting.get(camera) == list.size()) {
            orbiting.put(camera, 0);
        }

        return list.get(orbiting.get(camera));
    }

    private void setCameraLocation(Player player, Camera camera, Location loc) {
        if (!Variables.IGNORE_BLOCKS_IN_WAY) {
            // Objects.requireNonNull throws a NullPointerException if the point has no world,
            // which happens when the centre has none.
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
        // Points start at angle 0 on the +X side and run towards +Z, all at the centre's Y. A
        // centre of (0, 64, 0), radius 2 and 4 points give about (2,64,0), (0,64,2), (-2,64,0) and
        // (0,64,-2).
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
