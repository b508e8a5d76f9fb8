/*
 * Each run walks all registered spectators that are spectating with a mode. A spectator with a
 * camera is kept in spectator mode and the camera is recentered on the target. The camera is
 * dropped when its entity is gone, it is in another world or it is too far away. A spectator
 * without a camera is set up and may get a new one. Three ticks later the spectator's mode
 * executes after its conditions are checked again, and a camera dropped in one run is rebuilt
 * through setup in a later run.
 */
package de.braritec.spectator.utils.timer;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.util.Camerable;
import de.braritec.spectator.utils.Variables;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class CameraMoveTimer implements Runnable {

    @Override
    public void run() {
        for(Spectator spectator : SPApi.getSpectatorManager().getAllSpectators()){
            if(!spectator.isSpectating() || spectator.getSpectateMode() == null)continue;

            if(spectator.hasCamera()){
                Player player = spectator.asPlayer();
                Camera camera = spectator.getCamera();
                spectatePreparation(player,spectator,camera);
                cameraBugChecks(spectator,camera);
            } else {
                setupSpectator(spectator);
            }
            //delayed execution
            Bukkit.getScheduler().runTaskLater(SpectatorPlus.instance,()->{
                // Everything is checked again because the spectator may have stopped, lost the
                // target or changed mode during those ticks.
                if(!spectator.isSpectating() || spectator.getSpectateMode() == null || spectator == null || spectator.asPlayer() == null || spectator.getTarget() == null)return;
                //camera based modes only run once the camera exists
                if(spectator.getSpectateMode() instanceof Camerable && !spectator.hasCamera())return;

                spectator.getSpectateMode().execute(spectator);
            },3L);
        }
    }

    private void setupSpectator(Spectator spectator){
        if(spectator.asPlayer().getGameMode() != GameMode.SPECTATOR)
            spectator.asPlayer().setGameMode(GameMode.SPECTATOR);
        if(!spectator.asPlayer().getWorld().equals(spectator.getTarget().getWorld()))
            spectator.asPlayer().teleport(spectator.getTarget());
        if(spectator.getSpectateMode() instanceof Camerable){
            // Example: with CAMERA_RADIUS 5, a player within 15 blocks of the target gets a
            // camera. Further away, the player spectates the target directly until a later run
            // finds them close enough.
            if(spectator.asPlayer().getLocation().distance(spectator.getTarget().getLocation()) < Variables.CAMERA_RADIUS +10){
                spectator.setCamera(createCamera(spectator));
            } else spectator.asPlayer().setSpectatorTarget(spectator.getTarget());
        } else {
            spectator.asPlayer().setSpectatorTarget(spectator.getTarget());
        }
    }

    private void spectatePreparation(Player player, Spectator spectator, Camera camera){
        if(player.getGameMode() != GameMode.SPECTATOR) player.setGameMode(GameMode.SPECTATOR);
        if(spectator.getTarget() != null) {
            //keep the camera centered on the target
            camera.setCenter(spectator.getTarget().getLocation());
            // This runs only when the player spectates neither the camera entity nor its target.
            // The teleport comes at tick one and the camera becomes spectator target at tick two,
            // so the player is already at the target when the camera is attached.
            if(player.getGameMode() == GameMode.SPECTATOR
                    && (player.getSpectatorTarget() != camera.asEntity() && player.getSpectatorTarget() != camera.getTarget())) {
                //teleport to the camera's target first, then make the camera the spectator target one tick later
                Bukkit.getScheduler().runTaskLater(SpectatorPlus.instance, () -> player.teleport(camera.getTarget()), 1L);
                if (player.getGameMode() == GameMode.SPECTATOR) {
                    Bukkit.getScheduler().runTaskLater(SpectatorPlus.instance, () -> player.setSpectatorTarget(camera.asEntity()), 2L);
                }
            }
        }
    }

    private void cameraBugChecks(Spectator spectator, Camera camera){
        if (camera.getCenter() == null && spectator.getTarget() != null) {
            camera.setCenter(spectator.getTarget().getLocation());
        }

        // A camera whose entity is gone is forgotten without calling remove, and the next run's
        // setupSpectator can create a new one.
        if (spectator.getCamera().asEntity() == null) {
            spectator.setCamera(null);
            return;
        }

        // Without a target there is no world or distance to compare with.
        if (spectator.getTarget() == null) {
            return;
        }

        // This world check must stay ahead of the distance check, since a distance between two
        // worlds throws.
        if (spectator.getTarget().getWorld() != spectator.asPlayer().getWorld()) {
            camera.remove();
            spectator.setCamera(null);
            return;
        }

        // Example: with MAX_DISTANCE_TO_TARGET 50, a player 60 blocks from the target has the
        // camera entity removed and unset, and a later run may build a new one.
        if (spectator.getTarget().getLocation().distance(spectator.asPlayer().getLocation()) > Variables.MAX_DISTANCE_TO_TARGET) {
            camera.remove();
            spectator.setCamera(null);
            return;
        }
    }

    /**
     * Builds a camera at the target's location with radius and height taken from Variables, bound
     * to the target and centered on it.
     */
    private Camera createCamera(Spectator spectator){
        Camera camera = SPApi.getCameraManager().createCamera(spectator.getTarget().getLocation());
        camera.setRadius(Variables.CAMERA_RADIUS);
        camera.setHeight(Variables.CAMERA_HEIGHT);
        camera.setTarget(spectator.getTarget());
        camera.setCenter(spectator.getTarget().getLocation());
        return camera;
    }
}
