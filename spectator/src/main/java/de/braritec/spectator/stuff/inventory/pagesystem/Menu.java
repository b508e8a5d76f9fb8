package de.braritec.spectator.stuff.inventory.pagesystem;

import com.cryptomorin.xseries.XMaterial;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Inventory menu held by itself, so InventoryClickListener can hand clicks in it to handleEvent.
 */
public abstract class Menu implements InventoryHolder {
    protected Inventory inv;

    public abstract String getTitle();

    public abstract int getSlots();

    public abstract void handleEvent(InventoryClickEvent e);

    public void build() {
        inv = Bukkit.createInventory(this, getSlots(), getTitle());
    }

    /**
     * Fills every still empty slot from 36 on, so slots 0-35 stay free for the page's entries.
     */
    protected void fill() {
        ItemStack filler = new ItemStack(Objects.requireNonNull(XMaterial.GRAY_STAINED_GLASS_PANE.parseMaterial()));
        ItemMeta fillerMeta = filler.getItemMeta();
        assert fillerMeta != null;
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);
        for (int i = 36; i < getSlots(); i++) {
            if (inv.getItem(i) == null) {
                inv.setItem(i, filler);
            }
        }
    }
}
