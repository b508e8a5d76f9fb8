// Stand-in for a Minecraft server (CraftBukkit's CraftBlock): a block position in a world.
package org.bukkit.craftbukkit.v1_16_R3.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;

public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world; this.x = x; this.y = y; this.z = z;
    }

    @Override public Material getType() { return world.getBlockType(x, y, z); }
    @Override public void setType(Material type) { world.setBlockType(x, y, z, type); }
}
