/*
 * Registers spectate modes in one static list shared by every instance of this manager. The list
 * is re-sorted by raw name after each register or deregister. Raw names must be unique ignoring
 * case, and lookup by display name returns the first exact match.
 */
package de.braritec.spectator.stuff.manager;

import de.braritec.spectator.api.exceptions.DuplicateModeNameException;
import de.braritec.spectator.api.manager.SpectateModeManager;
import de.braritec.spectator.api.mode.SpectateMode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SpecModeManager implements SpectateModeManager {
    private static List<SpectateMode> spectateModes = new ArrayList<>();

    @Override
    public List<SpectateMode> getRegisteredSpectateModes() {
        return spectateModes;
    }

    @Override
    public void register(SpectateMode spectateMode) {
        for (SpectateMode specMode : getRegisteredSpectateModes()) { //reject a mode whose name is already registered
            if (specMode.getRawName().equalsIgnoreCase(spectateMode.getRawName())) {
                try {
                    // The exception is thrown and caught at once, so its stack trace is printed
                    // and the mode is skipped. The caller gets no error, and the list stays
                    // unchanged.
                    throw new DuplicateModeNameException("Two SpectateModes have the same name!");
                } catch (DuplicateModeNameException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        spectateModes.add(spectateMode);
        // Sorting uses String's natural, case-sensitive order, so a raw name "alpha" sorts after
        // "Zeta".
        getRegisteredSpectateModes().sort(Comparator.comparing(SpectateMode::getRawName));
    }

    @Override
    public void deregister(SpectateMode spectateMode) {
        spectateModes.remove(spectateMode);
        getRegisteredSpectateModes().sort(Comparator.comparing(SpectateMode::getRawName));
    }

    @Override
    public boolean isRegistered(SpectateMode spectateMode) {
        return spectateModes.contains(spectateMode);
    }

    @Override
    public SpectateMode getSpectateModeByName(String name) {
        for (SpectateMode spectateMode : spectateModes) {
            // This matches getName exactly and case-sensitively, unlike the raw-name check in
            // register, and it returns null when nothing matches.
            if (spectateMode.getName().equals(name)) {
                return spectateMode;
            }
        }
        return null;
    }
}
