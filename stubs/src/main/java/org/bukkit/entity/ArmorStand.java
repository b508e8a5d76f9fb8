// Stand-in for the Bukkit API (org.bukkit.entity.ArmorStand): only what SpectatorPlus calls.
package org.bukkit.entity;

public interface ArmorStand extends Entity {
    boolean isVisible();
    void setVisible(boolean visible);
    boolean isMarker();
    void setMarker(boolean marker);
}
