package de.braritec.spectator.api.events;

import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called before a spectator's mode changes from before to after; either can be null. Cancelling it keeps the old mode.
 */
public class SwitchSpectateModeEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final Spectator spectator;
    private final SpectateMode before;
    private final SpectateMode after;
    private boolean cancelled;

    public SwitchSpectateModeEvent(Spectator spectator, SpectateMode before, SpectateMode after) {
        this.spectator = spectator;
        this.before = before;
        this.after = after;
    }

    public Spectator getSpectator() {
        return spectator;
    }

    public SpectateMode getBefore() {
        return before;
    }

    public SpectateMode getAfter() {
        return after;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
