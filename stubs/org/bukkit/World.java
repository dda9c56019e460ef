// Stand-in for the Bukkit server API: a world that the stand-in server has loaded.
package org.bukkit;

public class World {
    private final String name;

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
