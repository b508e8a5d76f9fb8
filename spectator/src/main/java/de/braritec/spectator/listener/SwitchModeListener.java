/*
 * When a spectator changes spectate mode, the camera is kept and pointed at the spectator's target
 * if both the old and new modes are Camerable. Otherwise any existing camera is removed and the
 * reference is set to null. The handler runs at HIGH priority and skips cancelled switches.
 */
package de.braritec.spectator.listener;

import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.events.SwitchSpectateModeEvent;
import de.braritec.spectator.api.mode.util.Camerable;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class SwitchModeListener implements Listener {

    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
    public void onSwitch(final SwitchSpectateModeEvent e) {
        final Spectator spectator = e.getSpectator();
        // For example, a switch from CameraOrbit to BirdsEyeView keeps the camera, while a switch
        // to FirstPerson removes it.
        if (e.getBefore() instanceof Camerable && e.getAfter() instanceof Camerable) {
            spectator.getCamera().setTarget(spectator.getTarget());
            return;
        }
        if (spectator.hasCamera()) {
            spectator.getCamera().remove();
            spectator.setCamera(null);
        }
    }
}
