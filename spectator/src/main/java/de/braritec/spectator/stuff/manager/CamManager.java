/*
 * Implements CameraManager by thin delegation. Creation builds a Cam at the given location,
 * removal calls the camera's own remove, and lookup reads the camera the spectator already holds,
 * so no camera list is kept here.
 */
package de.braritec.spectator.stuff.manager;

import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.manager.CameraManager;
import de.braritec.spectator.stuff.entity.Cam;

import org.bukkit.Location;

public class CamManager implements CameraManager {

    @Override
    public Camera createCamera(Location location) {
        return new Cam(location);
    }

    @Override
    public void removeCamera(Camera cam) {
        cam.remove();
    }

    @Override
    public Camera cameraFrom(Spectator spectator) {
        return spectator.getCamera();
    }
}
