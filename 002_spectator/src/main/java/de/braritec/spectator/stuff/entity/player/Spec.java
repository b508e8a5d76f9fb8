package de.braritec.spectator.stuff.entity.player;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.events.StartSpectatingEvent;
import de.braritec.spectator.api.events.StopSpectatingEvent;
import de.braritec.spectator.api.events.SwitchSpectateModeEvent;
import de.braritec.spectator.api.events.SwitchTargetEvent;
import de.braritec.spectator.api.mode.SpectateMode;

import java.util.Collection;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

/**
 * Per-player spectating state keyed by UUID. It saves location, game mode, air and potion effects
 * when spectating starts, and restores them when it stops.
 */
public class Spec implements Spectator {
    private final UUID uuid;

    private Camera camera;
    private Location lastLocation;
    private GameMode lastGameMode;
    private Integer remainingAir;
    private Collection<PotionEffect> potionEffects;
    private SpectateMode spectateMode;
    private Player target;
    private boolean spectating = false;

    public Spec(UUID uuid) {
        this.uuid = uuid;

        // Constructing a Spec registers it with the spectator manager as a side effect.
        SPApi.getSpectatorManager().registerSpectator(this);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Player asPlayer() {
        // Bukkit.getPlayer returns null for an offline player. Callers of asPlayer() here assume
        // the player is online.
        return Bukkit.getPlayer(uuid);
    }

    /**
     * The spectator target is cleared before the camera is removed, and only in SPECTATOR game
     * mode, where setSpectatorTarget is allowed.
     */
    private void stopSpectating() {
        if (asPlayer().getGameMode() == GameMode.SPECTATOR) {
            asPlayer().setSpectatorTarget(null);
        }
        if (hasCamera()) {
            getCamera().remove();
        }
        setCamera(null);
        // Both setters fire cancellable events, so a listener can leave the old mode or target in
        // place.
        setSpectateMode(null);
        setTarget(null);
        if (SpectatorPlus.instance.getConfig().getBoolean("Restore")) {
            if (getLastLocation() != null) {
                asPlayer().teleport(getLastLocation());
            }
            if (getLastGameMode() != null) {
                asPlayer().setGameMode(getLastGameMode());
            }
            if (getLastPotionEffects() != null) {
                // Saved effects are added on top of whatever effects the player has now.
                getLastPotionEffects().forEach(effect -> asPlayer().addPotionEffect(effect));
            }
            if (getLastRemainingAir() != null) {
                asPlayer().setRemainingAir(getLastRemainingAir());
            }
        }

        // Cleared whether or not Restore is on, so the next start captures fresh values.
        setLastPotionEffects(null);
        setLastRemainingAir(null);
        setLastGameMode(null);
        setLastLocation(null);

        if (SpectatorPlus.instance.getConfig().getBoolean("Invisible")) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Players with the permission, or ops, were never hidden in setSpectating, so only
                // the others are shown again. A missing "Permission" entry throws.
                if (!player.hasPermission(Objects.requireNonNull(SpectatorPlus.instance.getConfig().getString("Permission"))) && !player.isOp()) {
                    player.showPlayer(asPlayer());
                }
            }
        }
    }

    @Override
    public void setSpectateMode(SpectateMode spectateMode) {
        SpectateMode before = null;
        if (this.spectateMode != null) {
            before = this.spectateMode;
        }
        // before is null when no mode was set. If the event is cancelled, the current mode stays.
        SwitchSpectateModeEvent switchSpectateModeEvent = new SwitchSpectateModeEvent(this, before, spectateMode);
        Bukkit.getPluginManager().callEvent(switchSpectateModeEvent);
        if (!switchSpectateModeEvent.isCancelled()) {
            this.spectateMode = spectateMode;
        }
    }

    @Override
    public SpectateMode getSpectateMode() {
        return spectateMode;
    }

    @Override
    public void setCamera(Camera camera) {
        if (hasCamera()) {
            getCamera().remove();
        }
        this.camera = camera;
    }

    @Override
    public void setTarget(Player target) {
        // If the event is cancelled, the old target stays.
        SwitchTargetEvent switchTargetEvent = new SwitchTargetEvent(this, this.target, target);
        Bukkit.getPluginManager().callEvent(switchTargetEvent);
        if (!switchTargetEvent.isCancelled()) {
            this.target = target;
        }
    }

    @Override
    public Player getTarget() {
        return target;
    }

    @Override
    public void setSpectating(boolean spectating) {
        if (spectating) {
            // The start event fires even when already spectating.
            StartSpectatingEvent startSpectatingEvent = new StartSpectatingEvent(this, target, spectateMode);
            Bukkit.getPluginManager().callEvent(startSpectatingEvent);
            if (!startSpectatingEvent.isCancelled()) {
                // State is saved only on the first start. Repeated calls, such as a new target,
                // keep the original location and game mode for restoring.
                if (!isSpectating()) {
                    setLastLocation(asPlayer().getLocation());
                    setLastGameMode(asPlayer().getGameMode());
                    setLastRemainingAir(asPlayer().getRemainingAir());
                    setLastPotionEffects(asPlayer().getActivePotionEffects());
                }
                if (SpectatorPlus.instance.getConfig().getBoolean("Invisible")) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        if (!player.hasPermission(Objects.requireNonNull(SpectatorPlus.instance.getConfig().getString("Permission"))) && !player.isOp()) {
                            player.hidePlayer(asPlayer());
                        }
                    }
                }
                this.spectating = true;
            }
        } else {
            // The stop event and the restore run even if the player was not spectating.
            StopSpectatingEvent stopSpectatingEvent = new StopSpectatingEvent(this, target, spectateMode);
            Bukkit.getPluginManager().callEvent(stopSpectatingEvent);
            if (!stopSpectatingEvent.isCancelled()) {
                stopSpectating();
                this.spectating = false;
            }
        }
    }

    @Override
    public boolean isSpectating() {
        return spectating;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public boolean hasCamera() {
        return getCamera() != null;
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    @Override
    public GameMode getLastGameMode() {
        return lastGameMode;
    }

    @Override
    public void setLastRemainingAir(Integer air) {
        remainingAir = air;
    }

    @Override
    public Integer getLastRemainingAir() {
        return remainingAir;
    }

    @Override
    public void setLastPotionEffects(Collection<PotionEffect> potionEffects) {
        this.potionEffects = potionEffects;
    }

    @Override
    public Collection<PotionEffect> getLastPotionEffects() {
        return potionEffects;
    }

    @Override
    public void setLastGameMode(GameMode lastGameMode) {
        this.lastGameMode = lastGameMode;
    }

    /**
     * Restores only location and game mode, regardless of the Restore setting. It does not clear
     * the saved fields or the spectating flag. deregister is false on plugin disable.
     */
    @Override
    public void remove(boolean deregister) {
        if (getLastLocation() != null) {
            asPlayer().teleport(getLastLocation());
        }
        if (getLastGameMode() != null) {
            asPlayer().setGameMode(getLastGameMode());
        }
        if (hasCamera()) {
            getCamera().remove();
        }
        if (deregister) {
            SPApi.getSpectatorManager().deregisterSpectator(this);
        }
    }
}
