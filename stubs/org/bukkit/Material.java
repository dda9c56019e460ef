// Stand-in for the Bukkit server API: the item types that FireLine uses.
package org.bukkit;

public enum Material {
    ENDER_PEARL
}
