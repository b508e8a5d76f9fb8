package de.braritec.spectator.api.events;

import de.braritec.spectator.api.entity.player.Spectator;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Base of the cancellable events about one spectator; each event keeps its own HandlerList.
 */
public abstract class SpectatorEvent extends Event implements Cancellable {
    private final Spectator spectator;
    private boolean cancelled;

    protected SpectatorEvent(Spectator spectator) {
        this.spectator = spectator;
    }

    public Spectator getSpectator() {
        return spectator;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
