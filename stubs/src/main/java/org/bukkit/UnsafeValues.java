// Stand-in for the Bukkit API (org.bukkit.UnsafeValues): only what SpectatorPlus calls.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public interface UnsafeValues {
    ItemStack modifyItemStack(ItemStack stack, String arguments);
}
