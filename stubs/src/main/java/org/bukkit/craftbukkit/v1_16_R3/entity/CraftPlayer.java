// Stand-in for a Minecraft server (CraftBukkit CraftPlayer): a player joined from the console.
package org.bukkit.craftbukkit.v1_16_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftInventory;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.*;

public class CraftPlayer extends CraftEntity implements Player {
    private final String name;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final Set<UUID> hiddenPlayers = ConcurrentHashMap.newKeySet();
    private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final CraftInventory inventory = new CraftInventory(this, 36, "Inventory");
    private final InventoryView craftingView = new InventoryView(new CraftInventory(this, 5, "Crafting"), inventory, this, "Crafting");
    private InventoryView openView;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Entity spectatorTarget;
    private boolean op, sneaking, sprinting, flying;
    private int remainingAir = 300;
    private double health = 20;

    public CraftPlayer(CraftServer server, String name, Location location) {
        super(server, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    /** Every message this player was sent, in order. */
    public List<String> getMessages() { return messages; }

    @Override
    public void sendMessage(String message) {
        // Recorded and printed to standard output instead of being sent to a client.
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    @Override public EntityType getType() { return EntityType.PLAYER; }
    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return server.getOnlinePlayers().contains(this); }
    @Override public Player getPlayer() { return isOnline() ? this : null; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public void addPermission(String permission) { permissions.add(permission); }

    /** Granted, or op (the default for a permission nobody declared). */
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
    @Override public GameMode getGameMode() { return gameMode; }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode != GameMode.SPECTATOR) spectatorTarget = null;
        gameMode = mode;
    }

    @Override public Entity getSpectatorTarget() { return spectatorTarget; }

    @Override
    public void setSpectatorTarget(Entity entity) {
        if (gameMode != GameMode.SPECTATOR) throw new IllegalArgumentException("Player must be in spectator mode");
        spectatorTarget = entity;
    }

    /** The world step: a spectating player stays at its target; a removed or offline target is dropped. */
    public void followSpectatorTarget() {
        Entity target = spectatorTarget;
        if (target == null) return;
        if (target.isDead() || target instanceof CraftPlayer p && !p.isOnline()) spectatorTarget = null;
        else teleport(target.getLocation());
    }

    /**
     * The plugin is ignored, so one showPlayer reveals a player any plugin hid; CraftBukkit keeps
     * it hidden until every hiding plugin shows it.
     */
    @Override public void hidePlayer(Plugin plugin, Player player) { hiddenPlayers.add(player.getUniqueId()); }
    @Override public void showPlayer(Plugin plugin, Player player) { hiddenPlayers.remove(player.getUniqueId()); }
    @Override public boolean canSee(Player player) { return !hiddenPlayers.contains(player.getUniqueId()); }
    @Override public Inventory getInventory() { return inventory; }
    public boolean hasOpenInventory() { return openView != null; }
    @Override public InventoryView getOpenInventory() { return openView != null ? openView : craftingView; }

    @Override
    public InventoryView openInventory(Inventory inv) {
        // No open or close events fire and any open view is simply replaced; CraftBukkit closes it
        // first and lets a listener cancel the opening.
        openView = new InventoryView(inv, inventory, this, ((CraftInventory) inv).getTitle());
        return openView;
    }

    @Override public void closeInventory() { openView = null; }
    @Override public int getRemainingAir() { return remainingAir; }
    @Override public void setRemainingAir(int ticks) { remainingAir = ticks; }
    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { sneaking = sneak; }
    @Override public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    @Override public boolean isFlying() { return flying; }
    /**
     * Accepted even when flight is not allowed, where CraftBukkit throws IllegalArgumentException.
     */
    public void setFlying(boolean value) { flying = value; }
    @Override public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
}
