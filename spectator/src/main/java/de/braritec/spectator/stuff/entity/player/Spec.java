/*
 * Keeps one player's spectating state, keyed by UUID, and registers itself with the spectator
 * manager when built. setSpectating(true) fires a cancellable start event. On the first start it
 * saves the player's location, game mode, air and potion effects, then hides the player when
 * "Invisible" is set. setSpectating(false) fires a stop event, and stopSpectating() drops camera,
 * mode and target and restores the saved values when "Restore" is set. Mode and target changes
 * each fire their own cancellable event. remove() is a separate teardown that puts back location
 * and game mode and can deregister.
 */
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

public class Spec implements Spectator {

    /**
     * asPlayer() looks this UUID up on every call rather than holding a Player, so it reflects
     * whether the player is currently online.
     */
    private final UUID uuid;
    private Camera camera;
    /**
     * The four saved fields are null when nothing has been saved; stopSpectating checks each one
     * for null and then clears all of them.
     */
    private Location lastLocation;
    private GameMode lastGameMode;
    private Integer remainingAir;
    private Collection<PotionEffect> potionEffects;
    private SpectateMode spectateMode;
    private Player target;
    private boolean spectating = false;

    public Spec(UUID uuid) {
        this.uuid = uuid;
        SPApi.getSpectatorManager().registerSpectator(this);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Player asPlayer() {
        return Bukkit.getPlayer(uuid);
    }

    /**
     * Runs only from setSpectating(false) after its event went through. Camera and target are
     * released before any teleport or game-mode change.
     */
    private void stopSpectating() {
        // The spectator target is cleared only while the player is still in SPECTATOR mode, and
        // before Restore may switch the mode back.
        if (asPlayer().getGameMode() == GameMode.SPECTATOR) {
            asPlayer().setSpectatorTarget(null);
        }
        if (hasCamera()) {
            getCamera().remove();
        }
        setCamera(null);
        // These go through the setters, so listeners can cancel the mode or target switch and the
        // old value then stays.
        setSpectateMode(null);
        setTarget(null);
        // Each saved value is applied only if present, and the saved potion effects are added on
        // top of whatever effects the player has now.
        if (SpectatorPlus.instance.getConfig().getBoolean("Restore")) {
            if (getLastLocation() != null) {
                asPlayer().teleport(getLastLocation());
            }
            if (getLastGameMode() != null) {
                asPlayer().setGameMode(getLastGameMode());
            }
            if (getLastPotionEffects() != null) {
                getLastPotionEffects().forEach((effect) -> asPlayer().addPotionEffect(effect));
            }
            if (getLastRemainingAir() != null) {
                asPlayer().setRemainingAir(getLastRemainingAir());
            }
        }
        // The snapshot is dropped whether or not Restore applied, so a later remove() finds no
        // location or game mode to put back.
        setLastPotionEffects(null);
        setLastRemainingAir(null);
        setLastGameMode(null);
        setLastLocation(null);
        // Shows the player again to the same group that setSpectating hid them from: players who
        // are neither op nor holders of the configured "Permission". requireNonNull throws if that
        // key is missing.
        if (SpectatorPlus.instance.getConfig().getBoolean("Invisible")) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.hasPermission(Objects.requireNonNull(SpectatorPlus.instance.getConfig().getString("Permission"))) && !player.isOp()) {
                    player.showPlayer(SpectatorPlus.instance, asPlayer());
                }
            }
        }
    }

    @Override
    public void setSpectateMode(SpectateMode spectateMode) {
        // The event carries both the old and the new mode; if a listener cancels it, the field
        // keeps the old mode.
        SwitchSpectateModeEvent switchSpectateModeEvent = new SwitchSpectateModeEvent(this, this.spectateMode, spectateMode);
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
        // Removes the current camera before replacing it, so setting null also removes the old
        // camera.
        if (hasCamera()) {
            getCamera().remove();
        }
        this.camera = camera;
    }

    @Override
    public void setTarget(Player target) {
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

    /**
     * The start event fires even when spectating is already true. The snapshot is skipped in that
     * case, so a repeated start keeps the values from the first one.
     */
    @Override
    public void setSpectating(boolean spectating) {
        if (spectating) {
            StartSpectatingEvent startSpectatingEvent = new StartSpectatingEvent(this, target, spectateMode);
            Bukkit.getPluginManager().callEvent(startSpectatingEvent);
            if (!startSpectatingEvent.isCancelled()) {
                if (!isSpectating()) {
                    setLastLocation(asPlayer().getLocation());
                    setLastGameMode(asPlayer().getGameMode());
                    setLastRemainingAir(asPlayer().getRemainingAir());
                    setLastPotionEffects(asPlayer().getActivePotionEffects());
                }
                // Hides the player from everyone who is neither op nor holds the configured
                // "Permission". A player who joins later is not covered by this loop.
                if (SpectatorPlus.instance.getConfig().getBoolean("Invisible")) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        if (!player.hasPermission(Objects.requireNonNull(SpectatorPlus.instance.getConfig().getString("Permission"))) && !player.isOp()) {
                            player.hidePlayer(SpectatorPlus.instance, asPlayer());
                        }
                    }
                }
                this.spectating = true;
            }
        } else {
            // The stop event fires even if the player is not spectating. If it is cancelled,
            // nothing is reset and the flag stays as it was.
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

    /**
     * Integer rather than int so that null can mean "no air value saved".
     */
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
     * Unlike stopSpectating, this ignores the Restore setting and fires no event. Air, potion
     * effects, target, mode and the spectating flag are left unchanged.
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
