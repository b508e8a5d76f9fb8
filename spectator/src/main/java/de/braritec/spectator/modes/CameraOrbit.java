/*
 * Each call advances a per-camera index one step around a ring of CAMERA_ORBIT_SPEED points at the
 * camera radius around the centre. A full lap therefore takes CAMERA_ORBIT_SPEED calls, so a
 * larger value gives a slower orbit. The ring is rebuilt from the current centre on every call, so
 * the orbit follows a moving centre. A solid point attaches the player to the camera's target
 * instead of the camera.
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

/**
 * - 'orbits' the target using a camera
 *
 * @see SpectateMode
 * @see Camerable
 */
public class CameraOrbit extends SpectateMode implements Camerable {

    /**
     * Holds the current ring index for each camera. It starts at 0 when a camera is first seen.
     */
    private final HashMap<Camera, Integer> orbiting;

    public CameraOrbit() {
        orbiting = new HashMap<>();
    }

    @Override
    public List<String> getDescription() {
        final List<String> list = new ArrayList<>();

        list.add("Spectate the target with a camera");
        list.add("- orbits the target");

        return list;
    }

    @Override
    public String getName() {
        return "§eCAMERA_ORBIT";
    }

    @Override
    public void execute(final Spectator spectator) {
        final Camera camera = spectator.getCamera();
        final Player player = spectator.asPlayer();
        if (!orbiting.containsKey(camera)) {
            orbiting.put(camera, 0);
        }
        setCameraLocation(player, camera, prepareLocation(camera));
        camera.lookAt(camera.getCenter());
        camera.update();
    }

    private Location prepareLocation(final Camera camera) {
        // CAMERA_ORBIT_SPEED must be positive. At 0 the ring is empty and list.get throws. At 100
        // each step is 3.6 degrees.
        final ArrayList<Location> list = getCircle(camera.getCenter(), camera.getRadius(), Variables.CAMERA_ORBIT_SPEED);
        // The index is incremented before use, so a new camera starts at point 1. With 100 points,
        // 99 steps to 100 and wraps to 0.
        orbiting.put(camera, orbiting.get(camera) + 1);
        if (orbiting.get(camera) == list.size()) {
            orbiting.put(camera, 0);
        }
        final Location loc = list.get(orbiting.get(camera));
        loc.setY(camera.getCenter().getY());
        return loc;
    }

    /**
     * With block checks on, the camera moves only onto non-solid points. Otherwise the player is
     * attached to the target, or without a target the camera is moved onto the centre.
     */
    private void setCameraLocation(final Player player, final Camera camera, Location loc) {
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

    /**
     * Points are amount equal angular steps on a flat circle at the centre's y. For example,
     * amount 4 and radius 2 give offsets (2,0), (0,2), (-2,0) and (0,-2).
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
