// Stand-in for a Minecraft server (CraftBukkit item meta): one meta for every item, heads included.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.*;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaItem implements SkullMeta {
    private String displayName, owner;
    private List<String> lore;
    /** The base64 textures value of a head, as set through Bukkit.getUnsafe().modifyItemStack. */
    public String texture;

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public String getOwner() { return owner; }

    @Override
    public boolean setOwner(String owner) {
        // Any name is taken and true returned; CraftBukkit's head meta returns false for names
        // longer than 16 characters.
        this.owner = owner;
        return true;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.setLore(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
