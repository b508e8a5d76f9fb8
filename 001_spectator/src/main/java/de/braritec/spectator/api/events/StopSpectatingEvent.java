package de.braritec.spectator.api.events;

import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called before a spectator stops spectating. Cancelling it keeps the player spectating.
 */
public class StopSpectatingEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final Spectator spectator;
    private final Player target;
    private final SpectateMode spectateMode;
    private boolean cancelled;

    public StopSpectatingEvent(Spectator spectator, Player target, SpectateMode spectateMode) {
        this.spectator = spectator;
        this.target = target;
        this.spectateMode = spectateMode;
    }

    public Spectator getSpectator() {
        return spectator;
    }

    public Player getTarget() {
        return target;
    }

    public SpectateMode getSpectateMode() {
        return spectateMode;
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
