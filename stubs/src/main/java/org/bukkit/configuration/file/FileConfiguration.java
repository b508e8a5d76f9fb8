// Stand-in for the Bukkit API (org.bukkit.configuration.file.FileConfiguration): top-level keys only.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.configuration.InvalidConfigurationException;

public abstract class FileConfiguration {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private FileConfiguration defaults;

    /** The value, or the default's value when the key is missing. */
    public Object get(String path) {
        Object value = map.get(path);
        return value != null || defaults == null ? value : defaults.get(path);
    }

    public void set(String path, Object value) {
        if (value == null) map.remove(path);
        else map.put(path, value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        // Every non-null element is added by its toString here, while Bukkit keeps only strings
        // and primitive wrappers, so a nested list or map inside the list is skipped there but
        // added here.
        if (get(path) instanceof List<?> list) for (Object o : list) if (o != null) result.add(o.toString());
        return result;
    }

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }
    public FileConfigurationOptions options() { return options; }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            load(reader);
        }
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        loadFromString(text.toString());
    }

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
