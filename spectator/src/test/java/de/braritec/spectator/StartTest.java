/*
 * Checks that enabling the plug-in, which TestServer does once when the class loads, leaves
 * config.yml and messages.yml in its data folder, gives Variables.PLAYER_NOW_OFFLINE a non-empty
 * value and registers exactly the eleven spectate modes in the listed order, and that /spec from a
 * joined op opens a PlayerGUI.
 */
package de.braritec.spectator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.stuff.inventory.PlayerGUI;
import de.braritec.spectator.utils.Variables;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enablingWritesTheFilesAndRegistersModesAndCommand() {
        TestServer.run("join Ann op");

        // TestServer deletes everything under plugins before loading, so these files come from
        // this run's enable.
        assertTrue(new File("plugins/SpectatorPlus/config.yml").isFile());
        assertTrue(new File("plugins/SpectatorPlus/messages.yml").isFile());
        assertFalse(Variables.PLAYER_NOW_OFFLINE.isEmpty());
        assertEquals(List.of("BIRDS_EYE_VIEW", "CAMERA_FOLLOW", "CAMERA_FOLLOW2", "CAMERA_ORBIT", "FIRST_PERSON", "FREE_CAM",
                        "GAME_PERSPECTIVE", "THIRD_PERSON", "TRACKING_SHOT", "TRACKING_SHOT2", "ULTIMATE"),
                SPApi.getSpectateModeManager().getRegisteredSpectateModes().stream().map(SpectateMode::getRawName).toList());

        TestServer.run("Ann: /spec");
        assertTrue(TestServer.top("Ann").getHolder() instanceof PlayerGUI);
    }
}
