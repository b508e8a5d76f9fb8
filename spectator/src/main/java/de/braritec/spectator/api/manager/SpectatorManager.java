/*
 * Declares a registry of spectators that can list them, fetch one by player UUID, register and
 * deregister them, and check whether one is registered.
 */
package de.braritec.spectator.api.manager;

import de.braritec.spectator.api.entity.player.Spectator;

import java.util.List;
import java.util.UUID;

import lombok.NonNull;

public interface SpectatorManager {

    List<Spectator> getAllSpectators();

    @NonNull
    Spectator getSpectator(UUID id);

    @NonNull
    void registerSpectator(Spectator spectator);

    @NonNull
    void deregisterSpectator(Spectator spectator);

    @NonNull
    boolean isRegisteredSpectator(Spectator spectator);
}
