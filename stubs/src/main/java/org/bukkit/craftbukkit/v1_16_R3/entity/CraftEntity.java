// Stand-in for a Minecraft server (CraftBukkit CraftEntity): the class of all entities.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Entity;

public abstract class CraftEntity implements Entity {
    protected final CraftServer server;
    private final net.minecraft.server.v1_16_R3.Entity handle = new net.minecraft.server.v1_16_R3.Entity();
    private final UUID uuid;
    private final int id;
    private boolean dead, gravity = true;

    protected CraftEntity(CraftServer server, Location location, UUID uuid) {
        this.server = server; this.uuid = uuid;
        this.id = server.addEntity(this);
        teleport(location);
    }

    public net.minecraft.server.v1_16_R3.Entity getHandle() { return handle; }
    @Override public Location getLocation() { return new Location(handle.world, handle.x, handle.y, handle.z, handle.yaw, handle.pitch); }
    @Override public World getWorld() { return handle.world; }

    @Override
    public boolean teleport(Location l) {
        // Always succeeds, even after remove(); CraftBukkit returns false for a dead entity or one
        // carrying passengers.
        handle.world = l.getWorld();
        handle.setLocation(l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
        return true;
    }

    @Override public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public int getEntityId() { return id; }

    @Override
    public void remove() {
        dead = true;
        server.removeEntity(this);
    }

    @Override public boolean isDead() { return dead; }
    @Override public void setGravity(boolean gravity) { this.gravity = gravity; }
    @Override public boolean hasGravity() { return gravity; }
}
