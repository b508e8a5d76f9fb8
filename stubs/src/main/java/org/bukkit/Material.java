// Stand-in for the Bukkit API (org.bukkit.Material): only the materials SpectatorPlus uses.
package org.bukkit;

public enum Material {
    AIR, STONE(true), PLAYER_HEAD, STONE_BUTTON, OAK_BUTTON, OAK_SIGN, BARRIER(true), IRON_DOOR,
    GRAY_STAINED_GLASS_PANE, GLASS(true);

    private final boolean solid;

    Material() { this(false); }
    Material(boolean solid) { this.solid = solid; }
    public boolean isSolid() { return solid; }

    public static Material getMaterial(String name) {
        for (Material m : values()) if (m.name().equals(name)) return m;
        return null;
    }
}
