// Stand-in for the Bukkit server API: a player on the stand-in server, whose messages and moves are printed.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.StringJoiner;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
    private final String name;
    private final UUID id;
    private final PrintStream out;
    private Location location;
    private Inventory openInventory;

    public Player(String name, UUID id, Location location, PrintStream out) {
        this.name = name;
        this.id = id;
        this.location = location;
        this.out = out;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    // A player who quit is no longer the one the server finds under this UUID.
    public boolean isOnline() {
        return Bukkit.getPlayer(id) == this;
    }

    public Location getLocation() {
        return location;
    }

    // Walking, unlike a teleport, is not printed.
    public void move(Location location) {
        this.location = location;
    }

    /**
     * Bukkit fires a cancellable PlayerTeleportEvent and may return false. This stub fires no
     * event and always returns true.
     */
    public boolean teleport(Location location) {
        move(location);
        out.println("* " + name + " teleported to " + location.getWorld().getName() + " "
                + location.getX() + " " + location.getY() + " " + location.getZ());
        return true;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        StringJoiner slots = new StringJoiner(", ");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                slots.add(slot + "=" + inventory.getItem(slot).getItemMeta().getDisplayName());
            }
        }
        out.println("* " + name + " opened " + inventory.getTitle() + ": " + slots);
    }

    /**
     * Bukkit fires an InventoryCloseEvent here, and this stub fires none.
     */
    public void closeInventory() {
        if (openInventory != null) {
            out.println("* " + name + " closed " + openInventory.getTitle());
            openInventory = null;
        }
    }
}
