/*
 * Spectate mode that switches each spectator at random among the other registered modes and passes
 * every call on to the mode currently chosen for them. A per-spectator counter decides when a new
 * mode is drawn.
 */
package de.braritec.spectator.modes;

import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.api.mode.util.Camerable;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class Ultimate extends SpectateMode implements Camerable {

    /**
     * The counter and the chosen mode per spectator. A spectator's counter starts at the threshold
     * so their first call picks a mode immediately.
     */
    private final HashMap<Spectator, Integer> tickSeconds = new HashMap<>();
    private final HashMap<Spectator, SpectateMode> spectateMode = new HashMap<>();

    @Override
    public List<String> getDescription() {
        List<String> list = new ArrayList<>();
        list.add("All modes in one");
        return list;
    }

    @Override
    public String getName() {
        return "§6ULTIMATE";
    }

    @Override
    public void execute(Spectator spectator) {
        // The cooldown is multiplied by 20; for example, a cooldown of 10 gives 200 counted calls
        // between draws, and a cooldown of 0 draws on every call.
        int ticks = tickSeconds.getOrDefault(spectator, Variables.ULTIMATE_MODE_CHANGE_COOLDOWN * 20);
        if (ticks < Variables.ULTIMATE_MODE_CHANGE_COOLDOWN * 20) {
            tickSeconds.put(spectator, ticks + 1);
        } else {
            int index = ThreadLocalRandom.current().nextInt(SPApi.getSpectateModeManager().getRegisteredSpectateModes().size());
            SpectateMode spectateMode = SPApi.getSpectateModeManager().getRegisteredSpectateModes().get(index);
            // If the draw hits this mode, the next index is used instead, or the previous one when
            // this mode is last; the same mode as before can still be drawn.
            if (spectateMode instanceof Ultimate) {
                index = index + 1 >= SPApi.getSpectateModeManager().getRegisteredSpectateModes().size() ? index - 1 : index + 1;
                spectateMode = SPApi.getSpectateModeManager().getRegisteredSpectateModes().get(index);
            }
            this.spectateMode.put(spectator, spectateMode);
            tickSeconds.put(spectator, 0);
        }

        // A newly drawn mode already runs on the call that picked it.
        if (this.spectateMode.get(spectator) != null) {
            this.spectateMode.get(spectator).execute(spectator);
        }
    }
}
