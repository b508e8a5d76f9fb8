// Stand-in for a Minecraft server (CraftBukkit CraftWorld): blocks (air unless set) and entities.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftArmorStand;
import org.bukkit.entity.*;

public class CraftWorld implements World {
    private final CraftServer server;
    private final String name;
    private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();

    public CraftWorld(CraftServer server, String name) {
        this.server = server; this.name = name;
    }

    @Override public String getName() { return name; }
    public Material getBlockType(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }

    public void setBlockType(int x, int y, int z, Material type) {
        if (type == Material.AIR) blocks.remove(List.of(x, y, z));
        else blocks.put(List.of(x, y, z), type);
    }

    @Override public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        // Only armor stands can be spawned; any other class throws, while CraftBukkit spawns every
        // spawnable entity type.
        if (clazz != ArmorStand.class) throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        return clazz.cast(new CraftArmorStand(server, location));
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : server.getEntities()) if (e.getWorld() == this) list.add(e);
        return list;
    }

    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }
}
