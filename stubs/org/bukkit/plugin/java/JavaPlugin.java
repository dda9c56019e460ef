// Stand-in for the Bukkit server API: the base of a plugin that the stand-in server loads.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    private Logger logger;
    private File dataFolder;

    // Called by the server that loads the plugin, before onEnable.
    public final void init(String name, File dataFolder) {
        logger = Logger.getLogger(name);
        this.dataFolder = dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
