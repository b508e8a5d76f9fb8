// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration): snakeyaml, top-level keys only.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.Map;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (root != null && !(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        map.clear();
        // A nested map stays a plain Map value under its top-level key, while Bukkit turns it into
        // a section reached by dotted paths.
        if (root != null) ((Map<?, ?>) root).forEach((k, v) -> map.put(String.valueOf(k), v));
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // a missing file is an empty configuration
        } catch (IOException | InvalidConfigurationException e) {
            System.err.println("Cannot load " + file);
            e.printStackTrace();
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            System.err.println("Cannot load configuration from stream");
            e.printStackTrace();
        }
        return config;
    }
}
