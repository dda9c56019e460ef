// Stand-in for the Bukkit server API: static calls that reach the running stand-in server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    // The stand-in server registers listeners itself.
    public static Server getPluginManager() {
        return server;
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    /**
     * Exact names only; Bukkit also matches name prefixes.
     */
    public static Player getPlayer(String name) {
        return server.players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return server.players.get(id);
    }

    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }
}
