// Stand-in for the Bukkit API (org.bukkit.entity.Entity): only what SpectatorPlus and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;

public interface Entity {
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    boolean teleport(Entity destination);
    UUID getUniqueId();
    int getEntityId();
    EntityType getType();
    void remove();
    boolean isDead();
    void setGravity(boolean gravity);
    boolean hasGravity();
}
