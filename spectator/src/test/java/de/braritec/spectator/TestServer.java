package de.braritec.spectator;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.inventory.Inventory;

/**
 * The stand-in server with the plug-in loaded from the build's classes through its plugin.yml,
 * once a test JVM (every test class runs in its own).
 */
public final class TestServer {
    public static final CraftServer server = start();

    private static CraftServer start() {
        try (Stream<Path> old = Files.exists(Path.of("plugins")) ? Files.walk(Path.of("plugins")) : Stream.empty()) {
            old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            CraftServer craftServer = new CraftServer();
            craftServer.loadPlugin(new File(TestServer.class.getResource("/plugin.yml").toURI()).getParentFile());
            return craftServer;
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Console lines, as typed on the stand-in's standard input. */
    public static void run(String... lines) {
        for (String line : lines) {
            server.dispatch(line);
        }
    }

    public static CraftPlayer player(String name) {
        return (CraftPlayer) Bukkit.getPlayer(name);
    }

    public static List<String> messages(String name) {
        return player(name).getMessages();
    }

    public static Inventory top(String name) {
        return player(name).getOpenInventory().getTopInventory();
    }
}
