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
import de.braritec.spectator.modes.ThirdPerson;
import de.braritec.spectator.modes.TrackingShot;
import de.braritec.spectator.modes.TrackingShot2;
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
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class SpectatorPlus extends JavaPlugin {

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
     * Spectator GUIs are closed before their spectators are removed, because once this plugin is
     * disabled its click listener no longer runs and items in those inventories could be taken
     * out.
     */
    private void antiItemDuplicate() {
        for(Spectator p : SPApi.getSpectatorManager().getAllSpectators()) {
            if(p.asPlayer().getOpenInventory().getTopInventory().getHolder() instanceof SpectateGUI
                    || p.asPlayer().getOpenInventory().getTopInventory().getHolder() instanceof PlayerGUI)p.asPlayer().closeInventory();
            p.remove(false);
        }
    }

    /**
     * Order matters: instance is set first, managers exist before loadModes reads SPApi, and the
     * config is loaded before its UpdateChecker key is read.
     */
    public void initialize() {
        instance = this;
        loadManager();
        loadConfig();
        loadModes();
        loadListener();
        loadCommands();
        prefix = "§2Spectator§2§l+ §7| ";
        Variables.initialize();
        // The returned Spectator is discarded; the call only ensures players already online at
        // enable get an entry.
        for (Player all : Bukkit.getOnlinePlayers()) {
            SPApi.getSpectatorManager().getSpectator(all.getUniqueId());
        }
        // Runs every tick, starting immediately.
        Bukkit.getScheduler().runTaskTimer(this, new CameraMoveTimer(), 0,1);
        // 144000 ticks at 20 ticks per second is a check every two hours, and only when
        // UpdateChecker is true.
        if(getConfig().getBoolean("UpdateChecker"))Bukkit.getScheduler().runTaskTimer(this, new UpdateTimer(), 0, 144000);
    }

    private void loadManager() {
        SPApi spApi = new SPApi();
        spApi.setSpectateModeManager(new SpecModeManager());
        spApi.setCameraManager(new CamManager());
        spApi.setSpectatorManager(new SpecManager());
    }

    private void loadModes() {
        SpectateModeManager spectateModeManager = SPApi.getSpectateModeManager();
        spectateModeManager.register(new BirdsEyeView());
        spectateModeManager.register(new CameraFollow());
        spectateModeManager.register(new CameraFollow2());
        spectateModeManager.register(new CameraOrbit());
        spectateModeManager.register(new FirstPerson());
        spectateModeManager.register(new FreeCam());
        spectateModeManager.register(new ThirdPerson());
        spectateModeManager.register(new TrackingShot());
        spectateModeManager.register(new TrackingShot2());
    }

    public void loadListener() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new PlayerJoinListener(),this);
        pm.registerEvents(new PlayerQuitListener(),this);
        pm.registerEvents(new InventoryClickListener(),this);
        pm.registerEvents(new SwitchModeListener(),this);
        pm.registerEvents(new ToggleSneakListener(),this);
        pm.registerEvents(new PlayerDeathListener(),this);
        pm.registerEvents(new PlayerDamageListener(),this);
    }

    /**
     * Enable fails with a NullPointerException if "spectate" is not declared in plugin.yml.
     */
    public void loadCommands() {
        ((PluginCommand) Objects.requireNonNull(this.getCommand("spectate"))).setExecutor(new SpectateCMD());
    }

    /**
     * saveDefaultConfig writes the bundled config.yml only when none exists; an existing file is
     * left untouched.
     */
    public void loadConfig() {
        this.getConfig().options().copyDefaults();
        this.saveDefaultConfig();
    }
}
