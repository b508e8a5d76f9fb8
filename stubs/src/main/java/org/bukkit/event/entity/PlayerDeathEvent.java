// Stand-in for the Bukkit API (org.bukkit.event.entity.PlayerDeathEvent): only what SpectatorPlus calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerDeathEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();
    /**
     * Bukkit's also carries drops, experience and a death message.
     */
    public PlayerDeathEvent(Player player) { super(player); }
    @Override public Player getEntity() { return (Player) entity; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
