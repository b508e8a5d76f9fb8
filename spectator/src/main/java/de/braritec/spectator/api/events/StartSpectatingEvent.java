/*
 * Spec.setSpectating(true) fires this with the target and mode it holds at that moment. That
 * happens before any snapshot is taken or the player is hidden, so a cancel leaves isSpectating
 * unchanged.
 */
package de.braritec.spectator.api.events;

import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Called before a spectator starts spectating target in spectateMode. Cancelling it leaves the
 * player as they were.
 */
public class StartSpectatingEvent extends SpectatorEvent {
    /**
     * Bukkit finds the handlers through the static getHandlerList, so getHandlers must return this
     * same instance.
     */
    private static final HandlerList handlers = new HandlerList();

    private final Player target;
    private final SpectateMode spectateMode;

    public StartSpectatingEvent(Spectator spectator, Player target, SpectateMode spectateMode) {
        super(spectator);
        this.target = target;
        this.spectateMode = spectateMode;
    }

    public Player getTarget() {
        return target;
    }

    public SpectateMode getSpectateMode() {
        return spectateMode;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
