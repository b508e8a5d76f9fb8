/*
 * Keeps spectators in one in-memory list that callers read and change through the returned
 * reference. Lookups by UUID scan it in order.
 */
package de.braritec.spectator.stuff.manager;

import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.manager.SpectatorManager;
import de.braritec.spectator.stuff.entity.player.Spec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpecManager implements SpectatorManager {

    private List<Spectator> allSpectators;

    public SpecManager() {
        allSpectators = new ArrayList<>();
    }

    @Override
    public List<Spectator> getAllSpectators() {
        return allSpectators;
    }

    @Override
    public Spectator getSpectator(UUID uuid) {
        for (Spectator spectator : getAllSpectators()) {
            if (spectator.getUniqueId().equals(uuid)) {
                return spectator;
            }
        }
        // An unknown UUID yields a new Spec that is not added to the list, so the caller must
        // register it for later lookups to find it.
        return new Spec(uuid);
    }

    @Override
    public void registerSpectator(Spectator spectator) {
        // There is no duplicate check: registering the same spectator twice stores it twice, and
        // deregister then removes only the first copy.
        allSpectators.add(spectator);
    }

    @Override
    public void deregisterSpectator(Spectator spectator) {
        allSpectators.remove(spectator);
    }

    @Override
    public boolean isRegisteredSpectator(Spectator spectator) {
        return allSpectators.contains(spectator);
    }
}
