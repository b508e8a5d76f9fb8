// Stand-in for a Minecraft server (CraftBukkit CraftServer): plug-ins, players, worlds, ticks and a console on stdin.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.craftbukkit.v1_16_R3.entity.*;
import org.bukkit.craftbukkit.v1_16_R3.inventory.*;
import org.bukkit.craftbukkit.v1_16_R3.scheduler.CraftScheduler;
import org.bukkit.entity.*;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server {
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final Map<String, CraftWorld> worlds = new ConcurrentHashMap<>();
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, String> everJoined = new ConcurrentHashMap<>();
    private final List<CraftEntity> entities = new CopyOnWriteArrayList<>();
    private final AtomicInteger entityIds = new AtomicInteger();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { say("[console] " + message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public boolean isOp() { return true; }
    };
    private boolean stopped;

    public CraftServer() {
        Bukkit.setServer(this);
        getWorld("world");
    }

    private static void say(String line) { System.out.println(line); }

    /** Loads a plug-in jar or classes directory (plugin.yml at its root), registers its commands and enables it. */
    public Plugin loadPlugin(File file) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, CraftServer.class.getClassLoader());
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) throw new IllegalArgumentException("No plugin.yml in " + file);
            PluginDescriptionFile description;
            try (InputStream in = yml.openStream()) {
                description = new PluginDescriptionFile(in);
            }
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File("plugins", description.getName()), loader);
            description.getCommands().forEach((name, entry) -> {
                PluginCommand command = new PluginCommand(name, plugin);
                List<String> aliases = new ArrayList<>();
                Map<String, Object> e = entry == null ? Map.of() : entry;
                if (e.get("aliases") instanceof List<?> list) list.forEach(o -> aliases.add(String.valueOf(o)));
                else if (e.get("aliases") != null) aliases.add(e.get("aliases").toString());
                // Only aliases and usage are read from a command's plugin.yml entry; a permission
                // given there is not applied, while Bukkit refuses the command to a sender lacking
                // it.
                if (e.get("usage") != null) command.setUsage(e.get("usage").toString());
                commands.put(name.toLowerCase(Locale.ROOT), command);
                for (String alias : aliases) commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
            });
            plugins.add(plugin);
            say("Enabling " + description.getName() + " v" + description.getVersion());
            try {
                plugin.setEnabled(true);
            } catch (Throwable t) {
                System.err.println("Error occurred while enabling " + description.getName());
                t.printStackTrace();
            }
            return plugin;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not load plug-in " + file, e);
        }
    }

    /** Loads every *.jar of the directory. */
    public void loadPlugins(File pluginsDir) {
        File[] jars = pluginsDir.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                loadPlugin(jar);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** onDisable of each enabled plug-in, last loaded first; its tasks and listeners go. */
    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = plugins.get(i);
            if (!plugin.isEnabled()) continue;
            say("Disabling " + plugin.getName());
            try {
                plugin.setEnabled(false);
            } catch (Throwable t) {
                System.err.println("Error occurred while disabling " + plugin.getName());
                t.printStackTrace();
            }
            scheduler.cancelTasks(plugin);
            HandlerList.unregisterAll(plugin);
        }
    }

    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /** Runs "label args..." as typed by the sender. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Runs of spaces count as one separator here, while Bukkit splits on each single space, so
        // "spec  Ann" gives an empty first argument there but not here.
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            System.err.println("Unhandled exception executing command '" + parts[0] + "' in plugin " + command.getPlugin().getName());
            t.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /**
     * A fixed string here; CraftBukkit builds it from the running build and Minecraft version.
     */
    @Override public String getVersion() { return "git-StandIn-1 (MC: 1.16.5)"; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(players); }

    /** The name exactly (ignoring case), else the first whose name starts with it. */
    @Override
    public Player getPlayer(String name) {
        for (CraftPlayer p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        // With no exact match this takes the first prefix match in join order, while CraftBukkit
        // takes the one whose name is closest in length: with Annabel joined before Anne, "Ann"
        // gives Annabel here and Anne there.
        for (CraftPlayer p : players) if (p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) return p;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (CraftPlayer p : players) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    /** The online Player while online; else one that knows the name of anyone who ever joined. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : new OfflinePlayer() {
            @Override public String getName() { return everJoined.get(id); }
            @Override public UUID getUniqueId() { return id; }
            @Override public boolean isOnline() { return getPlayer() != null; }
            @Override public Player getPlayer() { return CraftServer.this.getPlayer(id); }
        };
    }

    /** The world of that name, created when missing. */
    @Override public World getWorld(String name) { return worlds.computeIfAbsent(name, n -> new CraftWorld(this, n)); }
    @Override public SimplePluginManager getPluginManager() { return pluginManager; }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    /**
     * No size check here; CraftBukkit rejects a size that is not a multiple of 9 from 9 to 54.
     */
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new CraftInventory(owner, size, title); }

    /** modifyItemStack keeps the SkullOwner textures Value of the NBT text as the head's texture. */
    @Override
    public UnsafeValues getUnsafe() {
        // Only the texture Value in the NBT text is kept and any other tag in it is ignored, while
        // CraftBukkit parses the whole text and applies every tag to the item.
        return (stack, nbt) -> {
            Matcher m = Pattern.compile("Value:\"([^\"]*)\"").matcher(nbt);
            if (m.find()) {
                CraftMetaItem meta = (CraftMetaItem) stack.getItemMeta();
                meta.texture = m.group(1);
                stack.setItemMeta(meta);
            }
            return stack;
        };
    }

    public int addEntity(CraftEntity entity) {
        entities.add(entity);
        return entityIds.incrementAndGet();
    }

    public void removeEntity(CraftEntity entity) { entities.remove(entity); }
    public List<CraftEntity> getEntities() { return entities; }

    /** One tick: the scheduler's tasks, then each spectating player is put at its target. */
    public void tick() {
        scheduler.tick();
        for (CraftPlayer p : players) p.followSpectatorTarget();
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        CraftServer server = new CraftServer();
        server.loadPlugins(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !server.stopped && (line = in.readLine()) != null; ) server.dispatch(line);
        if (!server.stopped) server.dispatch("stop");
        System.exit(0);
    }

    private CraftPlayer player(String name) {
        for (CraftPlayer p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        throw new IllegalArgumentException("no player " + name + " online");
    }

    /** One console line, exactly as typed on standard input. */
    public void dispatch(String line) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) return;
        try {
            int colon = text.indexOf(": /");
            if (colon > 0) {
                String who = text.substring(0, colon);
                dispatchCommand(who.equals("console") ? console : player(who), text.substring(colon + 3));
                return;
            }
            String[] a = text.split("\\s+");
            CraftPlayer p = a[0].matches("quit|perm|click|sneak|damage|kill|move|sprint|fly|show") ? player(a[1]) : null;
            switch (a[0]) {
                case "join" -> join(a);
                case "quit" -> {
                    pluginManager.callEvent(new PlayerQuitEvent(p));
                    players.remove(p);
                    entities.remove(p);
                    p.closeInventory();
                    say(p.getName() + " left the game");
                }
                case "perm" -> {
                    p.addPermission(a[2]);
                    say(p.getName() + " has permission " + a[2]);
                }
                case "click" -> click(p, Integer.parseInt(a[2]));
                case "sneak" -> {
                    PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(p, true);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) p.setSneaking(true);
                    say(p.getName() + " sneak: " + (event.isCancelled() ? "cancelled" : "sneaking"));
                }
                case "damage" -> {
                    EntityDamageEvent event = new EntityDamageEvent(p, Double.parseDouble(a[2]));
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) p.setHealth(Math.max(0, p.getHealth() - event.getDamage()));
                    say(p.getName() + " damage: " + (event.isCancelled() ? "cancelled" : "taken, health " + p.getHealth()));
                }
                case "kill" -> {
                    // Only the event fires; health stays as it was and nothing drops, while a real
                    // death comes with health at zero.
                    pluginManager.callEvent(new PlayerDeathEvent(p));
                    say(p.getName() + " died");
                }
                case "move" -> {
                    Location l = p.getLocation();
                    // A world name not seen before makes a new empty world here, while
                    // CraftBukkit's getWorld gives null for a world that is not loaded.
                    World w = a.length == 6 || a.length == 8 ? getWorld(a[a.length - 1]) : l.getWorld();
                    boolean turn = a.length >= 7;
                    p.teleport(new Location(w, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                            turn ? Float.parseFloat(a[5]) : l.getYaw(), turn ? Float.parseFloat(a[6]) : l.getPitch()));
                    say(p.getName() + " moved to " + format(p.getLocation()));
                }
                case "sprint", "fly" -> {
                    boolean on = a[2].equals("on");
                    if (a[0].equals("fly")) p.setFlying(on);
                    else p.setSprinting(on);
                    say(p.getName() + " " + a[0] + " " + (on ? "on" : "off"));
                }
                case "block" -> {
                    Material m = Material.getMaterial(a[5].toUpperCase(Locale.ROOT));
                    if (m == null) throw new IllegalArgumentException("unknown material " + a[5]);
                    getWorld(a[1]).getBlockAt(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])).setType(m);
                    say("block " + a[1] + " " + a[2] + " " + a[3] + " " + a[4] + " is " + m);
                }
                case "tick" -> {
                    for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick();
                }
                case "show" -> show(p);
                case "entities" -> entities();
                case "stop" -> {
                    say("Stopping the server");
                    // Players stay online and get no quit event, while a real stop also
                    // disconnects every player.
                    disablePlugins();
                    stopped = true;
                }
                default -> say("Unknown console command: " + text);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            say("Error: " + text + ": " + e.getMessage());
        }
    }

    /** join name [op] [x y z] [world] */
    private void join(String[] a) {
        for (CraftPlayer p : players) if (p.getName().equalsIgnoreCase(a[1])) throw new IllegalArgumentException("already online");
        int i = a.length > 2 && a[2].equals("op") ? 3 : 2;
        double[] xyz = {0, 64, 0};
        if (a.length >= i + 3) for (int k = 0; k < 3; k++) xyz[k] = Double.parseDouble(a[i++]);
        CraftPlayer p = new CraftPlayer(this, a[1], new Location(getWorld(a.length > i ? a[i] : "world"), xyz[0], xyz[1], xyz[2]));
        p.setOp(a.length > 2 && a[2].equals("op"));
        everJoined.put(p.getUniqueId(), p.getName());
        players.add(p);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        say(p.getName() + " joined the game");
    }

    /** click name rawSlot: unless the event is cancelled, a filled slot's item is picked up. */
    private void click(CraftPlayer p, int rawSlot) {
        InventoryView view = p.getOpenInventory();
        if (rawSlot < 0 || rawSlot >= view.getTopInventory().getSize() + view.getBottomInventory().getSize()) {
            throw new IllegalArgumentException("no raw slot " + rawSlot);
        }
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        ItemStack item = event.getCurrentItem();
        pluginManager.callEvent(event);
        String outcome = event.isCancelled() ? "cancelled" : item == null ? "empty slot" : "picked up " + item.getType();
        // The picked item is only cleared from its slot and held nowhere, while in Minecraft it
        // moves onto the player's cursor.
        if (!event.isCancelled() && item != null) event.getClickedInventory().setItem(event.getSlot(), null);
        say(p.getName() + " click " + rawSlot + ": " + outcome);
    }

    private static String format(Location l) {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f yaw %.2f pitch %.2f",
                l.getWorld() == null ? "-" : l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
    }

    /** The skin address in a head's base64 texture value, or the value itself. */
    private static String skin(String value) {
        try {
            Matcher m = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : value;
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private void show(CraftPlayer p) {
        String n = p.getName() + ": ";
        say(n + "game mode " + p.getGameMode() + (p.isOp() ? ", op" : "") + ", health " + p.getHealth() + ", air "
                + p.getRemainingAir() + ", sneaking " + p.isSneaking() + ", sprinting " + p.isSprinting() + ", flying " + p.isFlying());
        say(n + "location " + format(p.getLocation()));
        Entity t = p.getSpectatorTarget();
        say(n + "spectator target " + (t == null ? "none" : t instanceof Player tp ? tp.getName() : t.getType() + " #" + t.getEntityId()));
        StringJoiner effects = new StringJoiner(", ").setEmptyValue("none");
        p.getActivePotionEffects().forEach(e -> effects.add(e.getType().getName() + " " + e.getAmplifier() + " " + e.getDuration()));
        say(n + "effects " + effects);
        StringJoiner blind = new StringJoiner(", ").setEmptyValue("nobody");
        for (CraftPlayer other : players) if (!other.canSee(p)) blind.add(other.getName());
        say(n + "cannot be seen by " + blind);
        if (!p.hasOpenInventory()) {
            say(n + "open inventory none");
            return;
        }
        Inventory top = p.getOpenInventory().getTopInventory();
        say(n + "open inventory \"" + p.getOpenInventory().getTitle() + "\" size " + top.getSize());
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            if (item == null) continue;
            StringBuilder s = new StringBuilder(n + "  slot " + i + " " + item.getType());
            if (item.getAmount() != 1) s.append(" x").append(item.getAmount());
            CraftMetaItem meta = (CraftMetaItem) item.getItemMeta();
            if (meta.hasDisplayName()) s.append(" name \"").append(meta.getDisplayName()).append('"');
            if (meta.hasLore()) s.append(" lore \"").append(String.join("\" \"", meta.getLore())).append('"');
            if (meta.getOwner() != null) s.append(" owner ").append(meta.getOwner());
            if (meta.texture != null) s.append(" texture ").append(skin(meta.texture));
            say(s.toString());
        }
    }

    private void entities() {
        int count = 0;
        for (CraftEntity e : entities) {
            if (e instanceof Player) continue;
            count++;
            String stand = e instanceof ArmorStand a ? " marker " + a.isMarker() + " visible " + a.isVisible() : "";
            say("entity #" + e.getEntityId() + " " + e.getType() + " " + format(e.getLocation()) + stand + " gravity " + e.hasGravity());
        }
        if (count == 0) say("no entities");
    }
}
