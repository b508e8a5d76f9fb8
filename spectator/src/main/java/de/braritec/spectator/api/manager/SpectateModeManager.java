/*
 * Declares a registry of spectate modes that can list, register and deregister modes, check
 * whether a mode is registered, and look one up by name.
 */
package de.braritec.spectator.api.manager;

import de.braritec.spectator.api.mode.SpectateMode;

import java.util.List;

import lombok.NonNull;

public interface SpectateModeManager {
    List<SpectateMode> getRegisteredSpectateModes();

    @NonNull
    void register(SpectateMode spectateMode);

    @NonNull
    void deregister(SpectateMode spectateMode);

    @NonNull
    boolean isRegistered(SpectateMode spectateMode);

    SpectateMode getSpectateModeByName(String s);
}
