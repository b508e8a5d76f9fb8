// Stand-in for a Minecraft server (net.minecraft.server Entity): holds where an entity is.
package net.minecraft.server.v1_16_R3;

import org.bukkit.World;

public class Entity {
    public World world;
    public double x, y, z;
    public float yaw, pitch;

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch;
    }
}
