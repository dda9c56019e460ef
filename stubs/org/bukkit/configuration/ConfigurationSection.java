// Stand-in for the Bukkit server API: settings whose nested sections are reached by dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected static final char SEPARATOR = '.';
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int split = path.indexOf(SEPARATOR);
        if (split < 0) {
            return values.get(path);
        }
        return values.get(path.substring(0, split)) instanceof ConfigurationSection section
                ? section.get(path.substring(split + 1)) : null;
    }

    // Creates the sections on the way; a null value removes the path.
    public void set(String path, Object value) {
        int split = path.indexOf(SEPARATOR);
        if (split < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value);
            }
            return;
        }
        String key = path.substring(0, split);
        if (!(values.get(key) instanceof ConfigurationSection)) {
            values.put(key, new ConfigurationSection());
        }
        ((ConfigurationSection) values.get(key)).set(path.substring(split + 1), value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    // Only the keys of this section: FireLine asks for no deeper ones.
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0.0;
    }

    public String getString(String path) {
        // A number gives null here; Bukkit gives its toString.
        return get(path) instanceof String string ? string : null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }
}
