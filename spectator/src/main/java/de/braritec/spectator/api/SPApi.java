/*
 * Keeps the three managers in static fields. SpectatorPlus.loadManager builds one SPApi instance
 * just to call the setters, and all other code reads the managers through the static getters.
 * Until that has run at enable, each getter returns null.
 */
package de.braritec.spectator.api;

import de.braritec.spectator.api.manager.CameraManager;
import de.braritec.spectator.api.manager.SpectateModeManager;
import de.braritec.spectator.api.manager.SpectatorManager;

/**
 * Entry point for other plugins: the managers SpectatorPlus sets up at enable.
 */
public class SPApi {

    private static SpectateModeManager spectateModeManager;
    private static CameraManager cameraManager;
    private static SpectatorManager spectatorManager;

    public static SpectateModeManager getSpectateModeManager() {
        return spectateModeManager;
    }

    /**
     * Although this is an instance method, it writes a static field, so calling it on any SPApi
     * instance replaces the manager for every caller.
     */
    public void setSpectateModeManager(SpectateModeManager spectateModeManager) {
        SPApi.spectateModeManager = spectateModeManager;
    }

    public static CameraManager getCameraManager() {
        return cameraManager;
    }

    public void setCameraManager(CameraManager cameraManager) {
        SPApi.cameraManager = cameraManager;
    }

    public static SpectatorManager getSpectatorManager() {
        return spectatorManager;
    }

    public void setSpectatorManager(SpectatorManager spectatorManager) {
        SPApi.spectatorManager = spectatorManager;
    }
}
