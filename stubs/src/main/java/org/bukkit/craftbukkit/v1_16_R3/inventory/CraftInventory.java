// Stand-in for a Minecraft server (CraftBukkit's CraftInventory): slots, holder and title.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.inventory.*;

public class CraftInventory implements Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public CraftInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() { return title; }
    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int index) { return items[index]; }
    @Override public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType() == Material.AIR ? null : item; }

    /** Each item goes into the first empty slot; those that find none are returned by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        outer:
        for (int i = 0; i < add.length; i++) {
            // Only empty slots are tried, so matching partial stacks are not topped up, unlike
            // CraftBukkit, which also splits stacks by maximum size.
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == null) {
                    items[slot] = add[i];
                    continue outer;
                }
            }
            leftover.put(i, add[i]);
        }
        return leftover;
    }

    @Override public InventoryHolder getHolder() { return holder; }
}
