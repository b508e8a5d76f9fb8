package de.braritec.spectator.listener;

import de.braritec.spectator.stuff.inventory.pagesystem.Menu;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClickListener implements Listener {

    /**
     * Every click while one of the plugin's menus is open is cancelled, so nothing can be taken
     * out or put in. Only a click in the menu itself reaches the menu.
     */
    @EventHandler
    public void onClick(final InventoryClickEvent e) {
        if (!(e.getInventory().getHolder() instanceof Menu)) return;
        e.setCancelled(true);
        if (e.getClickedInventory() == e.getInventory()) {
            ((Menu) e.getInventory().getHolder()).handleEvent(e);
        }
    }
}
