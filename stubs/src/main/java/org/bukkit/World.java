// Stand-in for the Bukkit API (org.bukkit.World): only what SpectatorPlus calls.
package org.bukkit;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface World {
    String getName();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    <T extends Entity> T spawn(Location location, Class<T> clazz) throws IllegalArgumentException;
    List<Entity> getEntities();
}
