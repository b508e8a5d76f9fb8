// Stand-in for the Bukkit API (org.bukkit.event.inventory.InventoryClickEvent): only what SpectatorPlus calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final InventoryView view;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view; this.rawSlot = rawSlot;
    }

    public InventoryView getView() { return view; }
    public Inventory getInventory() { return view.getTopInventory(); }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    /**
     * A negative raw slot, such as a click outside the window, gives the top inventory here, where
     * Bukkit gives null.
     */
    public Inventory getClickedInventory() { return view.getInventory(rawSlot); }
    public int getSlot() { return view.convertSlot(rawSlot); }

    /** The item in the clicked slot, null for an empty slot. */
    public ItemStack getCurrentItem() { return getClickedInventory().getItem(getSlot()); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
