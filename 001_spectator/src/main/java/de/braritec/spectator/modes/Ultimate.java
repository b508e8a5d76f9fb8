package de.braritec.spectator.modes;

import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.api.mode.util.Camerable;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Ultimate extends SpectateMode implements Camerable {

    /**
     * Starting at the limit makes the first call pick a mode at once. One counter serves every
     * spectator using this instance, and each execute call advances it.
     */
    private int tickSeconds = Variables.ULTIMATE_MODE_CHANGE_COOLDOWN * 20;
    private SpectateMode spectateMode;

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

        // The counter assumes 20 calls per second. After a pick it takes limit+1 calls to pick
        // again, so a 10 s cooldown switches every 201 calls.
        if (tickSeconds < Variables.ULTIMATE_MODE_CHANGE_COOLDOWN * 20) {
            tickSeconds++;
        } else {
            Random random = new Random();
            // nextInt throws if no modes are registered.
            int index = random.nextInt(SPApi.getSpectateModeManager().getRegisteredSpectateModes().size());
            SpectateMode spectateMode = SPApi.getSpectateModeManager().getRegisteredSpectateModes().get(index);

            // never pick this mode itself, take the next one instead
            if (spectateMode instanceof Ultimate) {
                index++;
                if (index >= SPApi.getSpectateModeManager().getRegisteredSpectateModes().size()) {
                    index = 0;
                }
                spectateMode = SPApi.getSpectateModeManager().getRegisteredSpectateModes().get(index);
            }

            this.spectateMode = spectateMode;

            tickSeconds = 0;
        }

        // Null only before the first pick.
        if (this.spectateMode != null) {
            this.spectateMode.execute(spectator);
        }
    }
}
