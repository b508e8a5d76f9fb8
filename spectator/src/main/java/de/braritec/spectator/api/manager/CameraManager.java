/*
 * Declares creating a camera at a location, removing a camera, and finding the camera that belongs
 * to a given spectator.
 */
package de.braritec.spectator.api.manager;

import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;

import lombok.NonNull;

import org.bukkit.Location;

public interface CameraManager {

    @NonNull
    Camera createCamera(Location cameraLocation);

    @NonNull
    void removeCamera(Camera camera);

    @NonNull
    Camera cameraFrom(Spectator spectator);

}
