// Stand-in for the Bukkit API (org.bukkit.inventory.InventoryView): only what SpectatorPlus and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
        this.top = top; this.bottom = bottom; this.player = player; this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }

    /** Raw slots below the top's size are in the top inventory, the rest in the bottom one. */
    public Inventory getInventory(int rawSlot) { return rawSlot < top.getSize() ? top : bottom; }
    public int convertSlot(int rawSlot) { return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize(); }
}
