/*
 * Spec is the implementation shown. A successful setSpectating(true) captures the last location,
 * game mode, air and potion snapshot, and a later stop or remove reads that snapshot back through
 * these getters.
 */
package de.braritec.spectator.api.entity.player;

import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.mode.SpectateMode;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

/**
 * A player's spectating state: target, mode, camera and what is restored when spectating stops.
 */
public interface Spectator {

    UUID getUniqueId();

    Player asPlayer();

    void setSpectateMode(SpectateMode spectateMode);

    SpectateMode getSpectateMode();

    void setCamera(Camera camera);

    Camera getCamera();

    boolean hasCamera();

    /**
     * In Spec, setTarget and setSpectateMode first fire a cancellable switch event, so a call can
     * leave the old value in place.
     */
    void setTarget(Player target);

    Player getTarget();

    void setSpectating(boolean spectating);

    boolean isSpectating();

    Location getLastLocation();

    void setLastLocation(Location lastLocation);

    GameMode getLastGameMode();

    void setLastGameMode(GameMode lastGameMode);

    Integer getLastRemainingAir();

    void setLastRemainingAir(Integer air);

    Collection<PotionEffect> getLastPotionEffects();

    void setLastPotionEffects(Collection<PotionEffect> potionEffects);

    /**
     * In Spec, true also deregisters it from the spectator manager; SpectatorPlus passes false on
     * disable.
     */
    void remove(boolean deregister);
}
