// Stand-in for the Bukkit API (org.bukkit.entity.Player, LivingEntity folded in): only what SpectatorPlus calls.
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    Entity getSpectatorTarget();
    void setSpectatorTarget(Entity entity);
    void hidePlayer(Plugin plugin, Player player);
    void showPlayer(Plugin plugin, Player player);
    boolean canSee(Player player);
    boolean isSneaking();
    boolean isSprinting();
    boolean isFlying();
    int getRemainingAir();
    void setRemainingAir(int ticks);
    Collection<PotionEffect> getActivePotionEffects();
    boolean addPotionEffect(PotionEffect effect);
    /**
     * In Bukkit getHealth comes from Damageable, which LivingEntity extends.
     */
    double getHealth();
}
