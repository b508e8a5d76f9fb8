// Stand-in for the Bukkit API (org.bukkit.entity.HumanEntity): only what SpectatorPlus calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.*;

public interface HumanEntity extends Entity, InventoryHolder {
    String getName();
    GameMode getGameMode();
    void setGameMode(GameMode mode);
    InventoryView getOpenInventory();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
}
