/*
 * Declares a camera entity that can follow a target entity, holds a camera location, center,
 * height and radius, can look at a location, and can be updated and removed.
 */
package de.braritec.spectator.api.entity;

import lombok.NonNull;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public interface Camera {

    void lookAt(@NonNull Location loc);

    void update();

    void setTarget(Entity target);

    Entity getTarget();

    void setHeight(@NonNull double y);

    @NonNull
    double getHeight();

    void setCameraLocation(@NonNull Location cameraLocation);

    @NonNull
    Location getCameraLocation();

    void setCenter(@NonNull Location center);

    @NonNull
    Location getCenter();

    void setRadius(@NonNull double r);

    @NonNull
    double getRadius();

    void remove();

    @NonNull
    Entity asEntity();
}
