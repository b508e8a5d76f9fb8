// Stand-in for the Bukkit API (org.bukkit.event.entity.EntityDamageEvent): only what SpectatorPlus calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.*;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final double damage;
    private boolean cancelled;

    /**
     * Unlike Bukkit's, this constructor takes no DamageCause, and the damage stays fixed with no
     * setDamage.
     */
    public EntityDamageEvent(Entity damagee, double damage) {
        super(damagee);
        this.damage = damage;
    }

    public double getDamage() { return damage; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
