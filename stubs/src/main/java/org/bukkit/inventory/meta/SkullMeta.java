// Stand-in for the Bukkit API (org.bukkit.inventory.meta.SkullMeta): only what SpectatorPlus calls.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    String getOwner();
    boolean setOwner(String owner);
}
