package de.braritec.spectator.api.mode;

import de.braritec.spectator.api.entity.player.Spectator;

import java.util.List;

/**
 * A way of spectating. execute runs every tick for each spectator in this mode.
 */
public abstract class SpectateMode {

    public abstract String getName();

    public abstract List<String> getDescription();

    public abstract void execute(Spectator spectator);

    /**
     * The name without its colour codes.
     */
    public String getRawName() {
        return getName().replaceAll("§.", "");
    }
}
