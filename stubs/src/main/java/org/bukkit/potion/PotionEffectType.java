// Stand-in for the Bukkit API (org.bukkit.potion.PotionEffectType): a couple of the constants.
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");

    private final String name;

    protected PotionEffectType(String name) { this.name = name; }
    public String getName() { return name; }
}
