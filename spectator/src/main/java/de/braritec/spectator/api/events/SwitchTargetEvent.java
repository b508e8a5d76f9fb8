package de.braritec.spectator.api.events;

import de.braritec.spectator.api.entity.player.Spectator;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Called before a spectator's target changes from before to after; either can be null. Cancelling
 * it keeps the old target.
 */
public class SwitchTargetEvent extends SpectatorEvent {
    private static final HandlerList handlers = new HandlerList();

    private final Player before;
    private final Player after;

    public SwitchTargetEvent(Spectator spectator, Player before, Player after) {
        super(spectator);
        this.before = before;
        this.after = after;
    }

    public Player getBefore() {
        return before;
    }

    public Player getAfter() {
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
