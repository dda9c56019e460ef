// Stand-in for the Bukkit server API: a click on a slot of the inventory open on a player's screen.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final Player player;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(Player player, int slot) {
        this.player = player;
        this.slot = slot;
    }

    // The stand-in keeps the title on the inventory itself, so the view is the open inventory.
    public Inventory getView() {
        return player.getOpenInventory();
    }

    // A click outside the slots holds no item.
    public ItemStack getCurrentItem() {
        return slot >= 0 && slot < getView().getSize() ? getView().getItem(slot) : null;
    }

    public Player getWhoClicked() {
        return player;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
