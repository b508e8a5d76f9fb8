/*
 * Holds message texts and tuning values in static fields that stay empty or zero until initialize
 * runs. Initialize makes sure messages.yml exists under plugins/SpectatorPlus, copying the bundled
 * resource the first time. It then appends each message list from that file and reads every
 * number, flag and the direction string from the plugin's main config. Other code reads the fields
 * directly, so initialize must run after SpectatorPlus.instance is set and before any field is
 * used.
 */
package de.braritec.spectator.utils;

import de.braritec.spectator.SpectatorPlus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.io.IOUtils;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Variables {
    /**
     * This is a relative path, resolved against the server's working directory.
     */
    static File file = new File("plugins/SpectatorPlus", "messages.yml");
    /**
     * Each message is kept as a list of strings read with getStringList, and a key missing from
     * messages.yml leaves its list empty.
     */
    public static ArrayList<String> PLAYER_NOT_ONLINE = new ArrayList<>();
    public static ArrayList<String> NO_PERMISSION = new ArrayList<>();
    public static ArrayList<String> NOT_SPECTATE_THEMSELF = new ArrayList<>();
    public static ArrayList<String> NOT_SPECTATE_SPECTATOR = new ArrayList<>();
    public static ArrayList<String> CURRENTLY_NOT_SPECTATING = new ArrayList<>();
    public static ArrayList<String> CHOOSE_SPEC_MODE = new ArrayList<>();
    public static ArrayList<String> SPEC_MODE_INFO = new ArrayList<>();
    public static ArrayList<String> PLAYER_NOW_OFFLINE = new ArrayList<>();
    public static ArrayList<String> STOPPED_SPECTATING = new ArrayList<>();
    /**
     * These numeric and flag fields hold Java defaults (0, 0.0, false, null) until initialize
     * assigns them.
     */
    public static int TRACKING_SHOT_SPEED;
    public static int ULTIMATE_MODE_CHANGE_COOLDOWN;
    public static int THIRD_PERSON_DISTANCE;
    public static int CAMERA_FOLLOW2_MAX_DISTANCE;
    public static int CAMERA_FOLLOW2_MIN_DISTANCE;
    public static int FREE_CAM_RADIUS;
    public static int CAMERA_FOLLOW_AFTER_SECONDS;
    public static int CAMERA_ORBIT_SPEED;
    public static int MAX_DISTANCE_TO_TARGET;
    public static int BIRDS_EYE_VIEW_HEIGHT;
    public static double TRACKING_SHOT_HEIGHT;
    public static double TRACKING_SHOT_MAX_HEIGHT;
    public static double CAMERA_RADIUS;
    public static double CAMERA_HEIGHT;
    public static boolean IGNORE_BLOCKS_IN_WAY;
    public static String GAME_PERSPECTIVE_DIRECTION;

    public static void initialize() {
        if (!file.exists()) {
            // Try-with-resources closes both the writer and the resource stream. If the
            // plugins/SpectatorPlus folder does not exist, PrintWriter throws
            // FileNotFoundException, which is printed, and loading continues without the file.
            try (PrintWriter pw = new PrintWriter(file); InputStream in = Objects.requireNonNull(SpectatorPlus.instance.getResource("messages.yml"))) {
                pw.print(IOUtils.toString(in));
                pw.flush();
            } catch (IOException e) {

                e.printStackTrace();
            }

        }
        // loadConfiguration already parses the file. The explicit load below re-reads it and
        // prints any read or YAML error instead of stopping initialization.
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        try {
            cfg.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
        // addAll appends without clearing, so a second call to initialize leaves each message list
        // holding its lines twice.
        PLAYER_NOT_ONLINE.addAll(cfg.getStringList("PLAYER-NOT-ONLINE"));
        PLAYER_NOW_OFFLINE.addAll(cfg.getStringList("PLAYER-NOW-ONLINE"));
        NOT_SPECTATE_THEMSELF.addAll(cfg.getStringList("CANT-SPECTATE-YOURSELF"));
        NOT_SPECTATE_SPECTATOR.addAll(cfg.getStringList("CANT-SPECTATE-SPECTATOR"));
        NO_PERMISSION.addAll(cfg.getStringList("NO-PERMISSION"));
        CHOOSE_SPEC_MODE.addAll(cfg.getStringList("CHOOSE-SPECTATE-MODE"));
        SPEC_MODE_INFO.addAll(cfg.getStringList("SPEC-MODE-INFO"));
        STOPPED_SPECTATING.addAll(cfg.getStringList("STOPPED-SPECTATING"));
        CURRENTLY_NOT_SPECTATING.addAll(cfg.getStringList("CURRENTLY-NOT-SPECTATING"));

        // These values come from getConfig, not messages.yml. A key that is absent there and has
        // no default yields false, 0, 0.0 or null.
        IGNORE_BLOCKS_IN_WAY = SpectatorPlus.instance.getConfig().getBoolean("Ignore-Blocks-In-Way");
        TRACKING_SHOT_SPEED = SpectatorPlus.instance.getConfig().getInt("Tracking-Shot-Speed");
        ULTIMATE_MODE_CHANGE_COOLDOWN = SpectatorPlus.instance.getConfig().getInt("Ultimate-Mode-Change-Cooldown");
        THIRD_PERSON_DISTANCE = SpectatorPlus.instance.getConfig().getInt("Third-Person-Distance");
        CAMERA_FOLLOW2_MAX_DISTANCE = SpectatorPlus.instance.getConfig().getInt("Camera-Follow2-Max-Distance");
        CAMERA_FOLLOW2_MIN_DISTANCE = SpectatorPlus.instance.getConfig().getInt("Camera-Follow2-Min-Distance");
        FREE_CAM_RADIUS = SpectatorPlus.instance.getConfig().getInt("Free-Cam-Radius");
        CAMERA_FOLLOW_AFTER_SECONDS = SpectatorPlus.instance.getConfig().getInt("Camera-Follow-After-Seconds");
        CAMERA_ORBIT_SPEED = SpectatorPlus.instance.getConfig().getInt("Camera-Orbit-Speed");
        MAX_DISTANCE_TO_TARGET = SpectatorPlus.instance.getConfig().getInt("Max-Distance-To-Target");
        BIRDS_EYE_VIEW_HEIGHT = SpectatorPlus.instance.getConfig().getInt("BirdsEyeView-Height");
        TRACKING_SHOT_HEIGHT = SpectatorPlus.instance.getConfig().getDouble("Tracking-Shot-Height");
        TRACKING_SHOT_MAX_HEIGHT = SpectatorPlus.instance.getConfig().getDouble("Tracking-Shot-Max-Height");
        CAMERA_RADIUS = SpectatorPlus.instance.getConfig().getDouble("Camera-Radius");
        CAMERA_HEIGHT = SpectatorPlus.instance.getConfig().getDouble("Camera-Height");
        GAME_PERSPECTIVE_DIRECTION = SpectatorPlus.instance.getConfig().getString("Game-Perspective-Direction");
    }
}
