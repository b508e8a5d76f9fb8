package de.braritec.spectator.api.events;

import de.braritec.spectator.api.entity.player.Spectator;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called before a spectator's target changes from before to after; either can be null. Cancelling it keeps the old target.
 */
public class SwitchTargetEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final Spectator spectator;
    private final Player before;
    private final Player after;
    private boolean cancelled;

    public SwitchTargetEvent(Spectator spectator, Player before, Player after) {
        this.spectator = spectator;
        this.before = before;
        this.after = after;
    }

    public Spectator getSpectator() {
        return spectator;
    }

    public Player getBefore() {
        return before;
    }

    public Player getAfter() {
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
