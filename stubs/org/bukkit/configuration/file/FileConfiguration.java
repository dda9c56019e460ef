// Stand-in for the Bukkit server API: settings kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    // The stand-in keeps its one option, the path separator, on the configuration itself.
    public FileConfiguration options() {
        return this;
    }

    public char pathSeparator() {
        return SEPARATOR;
    }

    public abstract void save(File file) throws IOException;
}
