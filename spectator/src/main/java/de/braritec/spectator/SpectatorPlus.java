/*
 * Starts and stops the spectator plugin. Enabling wires everything in a fixed order: it installs
 * the managers behind SPApi's static getters, writes the default config, initializes Variables,
 * registers the modes, listeners and command, touches each online player's spectator, and starts
 * the per-tick camera timer and, if configured, the update timer. Disabling closes any of the
 * plugin's own GUIs a spectator has open and then removes every spectator.
 */
package de.braritec.spectator;

import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.manager.SpectateModeManager;
import de.braritec.spectator.commands.SpectateCMD;
import de.braritec.spectator.listener.InventoryClickListener;
import de.braritec.spectator.listener.PlayerDamageListener;
import de.braritec.spectator.listener.PlayerDeathListener;
import de.braritec.spectator.listener.PlayerJoinListener;
import de.braritec.spectator.listener.PlayerQuitListener;
import de.braritec.spectator.listener.SwitchModeListener;
import de.braritec.spectator.listener.ToggleSneakListener;
import de.braritec.spectator.modes.BirdsEyeView;
import de.braritec.spectator.modes.CameraFollow;
import de.braritec.spectator.modes.CameraFollow2;
import de.braritec.spectator.modes.CameraOrbit;
import de.braritec.spectator.modes.FirstPerson;
import de.braritec.spectator.modes.FreeCam;
import de.braritec.spectator.modes.GamePerspective;
import de.braritec.spectator.modes.ThirdPerson;
import de.braritec.spectator.modes.TrackingShot;
import de.braritec.spectator.modes.TrackingShot2;
import de.braritec.spectator.modes.Ultimate;
import de.braritec.spectator.stuff.inventory.PlayerGUI;
import de.braritec.spectator.stuff.inventory.SpectateGUI;
import de.braritec.spectator.stuff.manager.CamManager;
import de.braritec.spectator.stuff.manager.SpecManager;
import de.braritec.spectator.stuff.manager.SpecModeManager;
import de.braritec.spectator.utils.Variables;
import de.braritec.spectator.utils.timer.CameraMoveTimer;
import de.braritec.spectator.utils.updatechecker.UpdateTimer;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class SpectatorPlus extends JavaPlugin {
    /**
     * Message prefix, assigned only in initialize, so it stays null until the plugin has been
     * enabled.
     */
    public static String prefix;
    public static SpectatorPlus instance;

    @Override
    public void onEnable() {
        initialize();
    }

    @Override
    public void onDisable() {
        antiItemDuplicate();
    }

    /**
     * For each spectator, closes the top inventory only when its holder is a SpectateGUI or
     * PlayerGUI, leaving other open inventories alone, and then calls remove(false).
     */
    private void antiItemDuplicate() {
        for (Spectator spectator : SPApi.getSpectatorManager().getAllSpectators()) {
            if (spectator.asPlayer().getOpenInventory().getTopInventory().getHolder() instanceof SpectateGUI || spectator.asPlayer().getOpenInventory().getTopInventory().getHolder() instanceof PlayerGUI) {
                spectator.asPlayer().closeInventory();
            }
            spectator.remove(false);
        }
    }

    public void initialize() {
        instance = this;
        loadManager();
        loadConfig();
        // Runs after loadConfig and before loadModes, because the GamePerspective constructor
        // reads Variables.GAME_PERSPECTIVE_DIRECTION and must not read it before
        // Variables.initialize.
        Variables.initialize();
        loadModes();
        loadListener();
        loadCommands();
        prefix = "§2Spectator§2§l+ §7| ";

        // The result is discarded; the call is made for each player already online at enable time
        // only for what getSpectator does inside SpecManager.
        for (Player all : Bukkit.getOnlinePlayers()) {
            SPApi.getSpectatorManager().getSpectator(all.getUniqueId());
        }

        // Delay 0 and period 1, so CameraMoveTimer runs every server tick.
        Bukkit.getScheduler().runTaskTimer(this, new CameraMoveTimer(), 0, 1);
        if (getConfig().getBoolean("UpdateChecker")) {
            // A period of 144000 ticks is 7200 seconds, two hours at 20 ticks per second.
            Bukkit.getScheduler().runTaskTimer(this, new UpdateTimer(), 0, 144000);
        }
    }

    private void loadManager() {
        // The SPApi object itself is not kept, and later code reads the managers through static
        // getters, so this must run before loadModes.
        final SPApi spApi = new SPApi();
        spApi.setSpectateModeManager(new SpecModeManager());
        spApi.setCameraManager(new CamManager());
        spApi.setSpectatorManager(new SpecManager());
    }

    private void loadModes() {
        final SpectateModeManager spectateModeManager = SPApi.getSpectateModeManager();
        // Registration order fixes the indexes Ultimate draws from; Ultimate is last, so if it
        // draws itself it falls back to GamePerspective.
        spectateModeManager.register(new BirdsEyeView());
        spectateModeManager.register(new CameraFollow());
        spectateModeManager.register(new CameraFollow2());
        spectateModeManager.register(new CameraOrbit());
        spectateModeManager.register(new FirstPerson());
        spectateModeManager.register(new FreeCam());
        spectateModeManager.register(new ThirdPerson());
        spectateModeManager.register(new TrackingShot());
        spectateModeManager.register(new TrackingShot2());
        spectateModeManager.register(new GamePerspective());
        spectateModeManager.register(new Ultimate());
    }

    public void loadListener() {
        final PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new PlayerJoinListener(), this);
        pm.registerEvents(new PlayerQuitListener(), this);
        pm.registerEvents(new InventoryClickListener(), this);
        pm.registerEvents(new SwitchModeListener(), this);
        pm.registerEvents(new ToggleSneakListener(), this);
        pm.registerEvents(new PlayerDeathListener(), this);
        pm.registerEvents(new PlayerDamageListener(), this);
    }

    public void loadCommands() {
        // getCommand returns null if the plugin description declares no spectate command, and
        // requireNonNull then throws during enable.
        Objects.requireNonNull(getCommand("spectate")).setExecutor(new SpectateCMD());
    }


    public void loadConfig() {
        getConfig().options().copyDefaults();
        // Writes the bundled config.yml only when no config file exists yet.
        saveDefaultConfig();
    }
}
