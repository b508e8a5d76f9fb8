// Stand-in for a Minecraft server (CraftBukkit's CraftArmorStand).
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.*;

public class CraftArmorStand extends CraftEntity implements ArmorStand {
    private boolean visible = true, marker;

    public CraftArmorStand(CraftServer server, Location location) { super(server, location, UUID.randomUUID()); }
    @Override public EntityType getType() { return EntityType.ARMOR_STAND; }
    @Override public boolean isVisible() { return visible; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public boolean isMarker() { return marker; }
    /**
     * Stores only the flag; in the server a marker also loses its hitbox.
     */
    @Override public void setMarker(boolean marker) { this.marker = marker; }
}
