/*
 * Backs a camera with an invisible marker armor stand, without gravity, spawned at construction,
 * which a spectating player can be attached to. The fields hold the centre, radius, height and
 * fallback target that the spectate modes set and read. setCameraLocation stores a position raised
 * by the height, lookAt only turns that stored location, and update moves the armor stand to it.
 * So each step sets the location, then aims it, then sends it.
 */
package de.braritec.spectator.stuff.entity;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.entity.Camera;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class Cam implements Camera {

    double radius;
    ArmorStand armorStand;

    /**
     * This is the centre the modes orbit and aim at; it stays null until setCenter is called.
     */
    Location moveAround;

    Location cameraLocation;
    Entity target;

    /**
     * The vertical offset that setCameraLocation adds, which stays 0.0 until a mode sets it.
     */
    double height = 0.0;

    public Cam(Location cameraLocation) {
        this.cameraLocation = cameraLocation;
        spawn();
    }

    private void spawn() {
        armorStand = Objects.requireNonNull(cameraLocation.getWorld()).spawn(cameraLocation ,ArmorStand.class);
        armorStand.setGravity(false);
        armorStand.setVisible(false);
        armorStand.setMarker(true);
    }

    @Override
    public void lookAt(Location location) {
        // This is the direction from the camera to the point, with the config value
        // Look-At-Target-Y added to its Y. A camera at (0,70,0), a point at (4,64,0) and a value
        // of 1.0 give (4,-5,0), a downward pitch.
        Vector dirBetweenLocations = location.toVector().subtract(cameraLocation.toVector());
        dirBetweenLocations.setY(dirBetweenLocations.getY() + SpectatorPlus.instance.getConfig().getDouble("Look-At-Target-Y"));
        cameraLocation.setDirection(dirBetweenLocations);
    }

    // Moves the armor stand through its server-internal handle via reflection
    private void teleport(Location loc) {

        String packageName = SpectatorPlus.instance.getServer().getClass().getPackage().getName();
        // The last package segment of the server class is inserted into the CraftBukkit and
        // server-internal class names below.
        String nmsVersion = packageName.substring(packageName.lastIndexOf('.') + 1);

        try {
            Class<?> craftEntityClass = Class.forName("org.bukkit.craftbukkit." + nmsVersion + ".entity.CraftEntity");
            Object craftEntity = craftEntityClass.cast(armorStand);
            Method getHandleMethod = craftEntityClass.getMethod("getHandle");
            Object entity = getHandleMethod.invoke(craftEntity);

            Class<?> entityClass = Class.forName("net.minecraft.server." + nmsVersion + ".Entity");
            // getDeclaredMethod finds only a method declared on that Entity class itself. Any
            // lookup or call failure is printed, and the armor stand stays where it was.
            Method setLocation = entityClass.getDeclaredMethod("setLocation", double.class, double.class, double.class, float.class, float.class);
            setLocation.invoke(entity, loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());

        } catch (IllegalArgumentException | NoSuchMethodException | ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Teleports the camera (entity) to its location.
     */
    @Override
    public void update() {
        teleport(cameraLocation);
    }

    @Override
    public void setTarget(Entity target) {
        this.target = target;
    }

    @Override
    public Entity getTarget() {
        return target;
    }

    @Override
    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setCameraLocation(Location loc) {
        // The height is added to a copy, so the caller's Location (such as the centre) stays as it
        // is.
        this.cameraLocation = loc.clone().add(0, this.height, 0);
    }

    @Override
    public Location getCameraLocation() {
        return this.cameraLocation;
    }

    @Override
    public void setCenter(Location moveAround) {
        this.moveAround = moveAround;
    }

    @Override
    public Location getCenter() {
        return this.moveAround;
    }

    @Override
    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public double getRadius() {
        return this.radius;
    }

    @Override
    public void remove() {
        armorStand.remove();
    }

    @Override
    public Entity asEntity() {
        return armorStand;
    }
}
