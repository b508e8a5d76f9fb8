package de.braritec.spectator.api.events;

import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;

import org.bukkit.event.HandlerList;

/**
 * Called before a spectator's mode changes from before to after; either can be null. Cancelling it
 * keeps the old mode.
 */
public class SwitchSpectateModeEvent extends SpectatorEvent {
    private static final HandlerList handlers = new HandlerList();

    private final SpectateMode before;
    private final SpectateMode after;

    public SwitchSpectateModeEvent(Spectator spectator, SpectateMode before, SpectateMode after) {
        super(spectator);
        this.before = before;
        this.after = after;
    }

    public SpectateMode getBefore() {
        return before;
    }

    public SpectateMode getAfter() {
        return after;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
