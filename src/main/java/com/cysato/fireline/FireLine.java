/*
 * A Bukkit plugin that gives players named warps, per-player homes and player-to-player teleport
 * requests. Warps are held in an in-memory map that is filled from warps.yml at enable, added to
 * in both map and config when created, and written back at disable. Homes are read and written
 * directly in the homes config under each player's UUID, and that config is saved only at disable.
 * Teleport requests sit in two maps keyed by the target player, which /tpaccept and /tpdeny
 * consult in a fixed order. onCommand routes each command by its label, while warp creation
 * finishes in the chat listener and warp use in the inventory click listener.
 */
package com.cysato.fireline;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class FireLine extends JavaPlugin implements Listener {

    /**
     * Warp name to location; each key is also a top-level section name in warpConfig, and nothing
     * in this class removes an entry.
     */
    private final HashMap<String, Location> warps = new HashMap<>();
    /**
     * Players whose next chat message is taken as a new warp name; only the presence of the key is
     * checked, the value is always true.
     */
    private final HashMap<UUID, Boolean> pendingWarpCreation = new HashMap<>();
    /**
     * Target UUID to requester UUID for /tpa; each target holds one request, so a second /tpa to
     * the same player replaces the first requester.
     */
    private final HashMap<UUID, UUID> teleportRequests = new HashMap<>();
    /**
     * Target UUID to requester UUID for /tpahere, kept apart from teleportRequests because
     * accepting moves the target rather than the requester.
     */
    private final HashMap<UUID, UUID> tpahereRequests = new HashMap<>();
    
    private FileConfiguration warpConfig;
    private File warpFile;
    private File homesFile;
    /**
     * Layout is <uuid>.<home>.location.{x,y,z,world}, so one player's homes are the child keys of
     * their UUID section.
     */
    private FileConfiguration homesConfig;

    @Override
    public void onEnable() {
        getLogger().info("FireLine plugin activado!");
        // Registering this instance is what makes onInventoryClick and onPlayerChat receive
        // events.
        Bukkit.getPluginManager().registerEvents(this, this);
        
        // Crear archivo para almacenar warps
        createWarpFile();
        // Must run after createWarpFile, since it reads warpConfig, which is null until that
        // method assigns it.
        loadWarps();
        
        // Crear archivo para almacenar homes
        createHomesFile();
    }

    @Override
    public void onDisable() {
        // Both configs reach disk only here, so homes and new warps set during a session are
        // written out when the plugin is disabled.
        saveWarps();
        saveHomesFile();
    }

    // Método para crear el archivo warps.yml
    private void createWarpFile() {
        warpFile = new File(getDataFolder(), "warps.yml");
        if (!warpFile.exists()) {
            try {
                // The parent is the plugin data folder, which may not exist on first start.
                warpFile.getParentFile().mkdirs(); // Crear directorio si no existe
                warpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        warpConfig = YamlConfiguration.loadConfiguration(warpFile);
    }

    // Método para crear el archivo homes.yml
    private void createHomesFile() {
        homesFile = new File(getDataFolder(), "homes.yml");
        if (!homesFile.exists()) {
            try {
                homesFile.getParentFile().mkdirs(); // Crear directorio si no existe
                homesFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        homesConfig = YamlConfiguration.loadConfiguration(homesFile);
    }

    // Cargar warps desde el archivo
    private void loadWarps() {
        // getKeys(false) yields only top-level names, one per warp; a missing coordinate reads as
        // 0 through getDouble, and Bukkit.getWorld returns null for a world that is not loaded,
        // leaving the location without a world.
        for (String key : warpConfig.getKeys(false)) {
            double x = warpConfig.getDouble(key + ".location.x");
            double y = warpConfig.getDouble(key + ".location.y");
            double z = warpConfig.getDouble(key + ".location.z");
            String world = warpConfig.getString(key + ".location.world");

            Location location = new Location(Bukkit.getWorld(world), x, y, z);
            warps.put(key, location);
        }
    }

    // Guardar warps en el archivo
    private void saveWarps() {
        // Rewrites every warp held in the map, including ones loaded from the file, so the saved
        // file holds the union of loaded and newly created warps.
        for (String warpName : warps.keySet()) {
            Location location = warps.get(warpName);
            warpConfig.set(warpName + ".location.x", location.getX());
            warpConfig.set(warpName + ".location.y", location.getY());
            warpConfig.set(warpName + ".location.z", location.getZ());
            // A warp loaded while its world was not loaded has no world; warpConfig still holds the
            // name read from the file, so it is kept rather than overwritten.
            if (location.getWorld() != null) {
                warpConfig.set(warpName + ".location.world", location.getWorld().getName());
            }
        }
        try {
            warpConfig.save(warpFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Guardar homes en el archivo
    private void saveHomesFile() {
        try {
            homesConfig.save(homesFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Este comando solo puede ser usado por jugadores.");
            return true;
        }
        Player player = (Player) sender;

        // Dispatches on the label the player typed rather than command.getName(); a label not
        // listed here returns false, which Bukkit treats as a usage error.
        switch (label.toLowerCase()) {
            case "warp":
                handleWarpCommand(player, args);
                break;
            case "sethome":
                // "home" is the default name here, in /delhome and in /home with no argument, so
                // the three commands agree on the unnamed home.
                setHome(player, args.length > 0 ? args[0] : "home");
                break;
            case "home":
                handleHomeCommand(player, args);
                break;
            case "delhome":
                deleteHome(player, args.length > 0 ? args[0] : "home");
                break;
            case "tpa":
                handleTpaCommand(player, args);
                break;
            case "tpahere":
                handleTpahereCommand(player, args);
                break;
            case "tpaccept":
                acceptTeleportRequest(player);
                break;
            case "tpdeny":
                denyTeleportRequest(player);
                break;
            case "fireline":
                showFirelineCommands(player);
                break;
            default:
                return false;
        }
        return true;
    }

    // Manejo del comando /warp
    private void handleWarpCommand(Player player, String[] args) {
        if (args.length == 0) {
            player.sendMessage("§cUso: /warp <create|list|help>");
            return;
        }
        
        switch (args[0].toLowerCase()) {
            case "create":
                // The request stays pending until the player's next chat message, with no expiry.
                pendingWarpCreation.put(player.getUniqueId(), true);
                player.sendMessage("§aEscribe el nombre del warp en el chat.");
                break;
            case "list":
                openWarpMenu(player);
                break;
            case "help":
                player.sendMessage("§b=== Comandos de Warp ===");
                player.sendMessage("§9/warp create §7- Crea un nuevo warp.");
                player.sendMessage("§9/warp list §7- Lista los warps disponibles.");
                player.sendMessage("§9/warp help §7- Muestra esta ayuda.");
                break;
            default:
                player.sendMessage("§cComando desconocido. Usa /warp help.");
                break;
        }
    }

    // Manejo del comando /home
    private void handleHomeCommand(Player player, String[] args) {
        if (args.length == 0) {
            teleportHome(player, "home");
        } else if (args[0].equalsIgnoreCase("list")) {
            listHomes(player);
        } else {
            teleportHome(player, args[0]);
        }
    }

    // Manejo del comando /tpa
    private void handleTpaCommand(Player player, String[] args) {
        if (args.length != 1) {
            player.sendMessage("§cUso: /tpa <jugador>");
            return;
        }
        // The name is looked up among online players; the entry is keyed by the target so that the
        // target's later /tpaccept can find the requester.
        Player target = Bukkit.getPlayer(args[0]);
        if (target != null && target.isOnline()) {
            teleportRequests.put(target.getUniqueId(), player.getUniqueId());
            target.sendMessage("§a" + player.getName() + " ha solicitado teleportarse a ti. Usa /tpaccept para aceptar o /tpdeny para rechazar.");
            player.sendMessage("§aSolicitud de teleportación enviada a " + target.getName() + ".");
        } else {
            player.sendMessage("§cEse jugador no está en línea.");
        }
    }

    // Manejo del comando /tpahere
    private void handleTpahereCommand(Player player, String[] args) {
        if (args.length != 1) {
            player.sendMessage("§cUso: /tpahere <jugador>");
            return;
        }
        Player target = Bukkit.getPlayer(args[0]);
        if (target != null && target.isOnline()) {
            tpahereRequests.put(target.getUniqueId(), player.getUniqueId());
            target.sendMessage("§a" + player.getName() + " ha solicitado que te teleportes a él. Usa /tpaccept para aceptar o /tpdeny para rechazar.");
            player.sendMessage("§aSolicitud de teleportación enviada a " + target.getName() + ".");
        } else {
            player.sendMessage("§cEse jugador no está en línea.");
        }
    }

    // Aceptar solicitudes de teletransporte
    private void acceptTeleportRequest(Player player) {
        // The /tpa map is checked first; a player holding both kinds of request has only the /tpa
        // one handled by this call, and the /tpahere one waits for another /tpaccept.
        UUID requesterUUID = teleportRequests.remove(player.getUniqueId());
        if (requesterUUID != null) {
            Player requester = Bukkit.getPlayer(requesterUUID);
            // The request was already removed above, so if the requester went offline it is
            // consumed and cannot be accepted later.
            if (requester != null && requester.isOnline()) {
                // For /tpa the requester moves to the acceptor; for /tpahere below, the acceptor
                // moves to the requester.
                requester.teleport(player.getLocation());
                requester.sendMessage("§aHas sido teleportado a " + player.getName() + ".");
                player.sendMessage("§aHas teleportado a " + requester.getName() + ".");
            } else {
                player.sendMessage("§cEl jugador que solicitó la teleportación ya no está en línea.");
            }
            return;
        }

        requesterUUID = tpahereRequests.remove(player.getUniqueId());
        if (requesterUUID != null) {
            Player requester = Bukkit.getPlayer(requesterUUID);
            if (requester != null && requester.isOnline()) {
                player.teleport(requester.getLocation());
                player.sendMessage("§aTe has teleportado a " + requester.getName() + ".");
                requester.sendMessage("§a" + player.getName() + " se ha teleportado a ti.");
            } else {
                player.sendMessage("§cEl jugador que solicitó la teleportación ya no está en línea.");
            }
        } else {
            player.sendMessage("§cNo tienes ninguna solicitud de teleportación.");
        }
    }

    // Rechazar solicitudes de teletransporte
    private void denyTeleportRequest(Player player) {
        // Same order as acceptTeleportRequest: a pending /tpa request is denied before any
        // /tpahere request.
        if (teleportRequests.remove(player.getUniqueId()) != null) {
            player.sendMessage("§cHas rechazado la solicitud de teleportación.");
        } else if (tpahereRequests.remove(player.getUniqueId()) != null) {
            player.sendMessage("§cHas rechazado la solicitud de teleportación a ti.");
        } else {
            player.sendMessage("§cNo tienes ninguna solicitud de teleportación.");
        }
    }

    // Abrir menú de warps
    private void openWarpMenu(Player player) {
        // The menu has 27 slots; addItem fills the first free slots and returns what did not fit,
        // which is ignored here, so warps beyond 27 are not shown.
        Inventory warpMenu = Bukkit.createInventory(null, 27, "Warps");
        // Each item differs only by display name and the order follows HashMap iteration, not
        // creation or alphabetical order.
        for (Map.Entry<String, Location> warp : warps.entrySet()) {
            ItemStack warpItem = new ItemStack(Material.ENDER_PEARL);
            ItemMeta meta = warpItem.getItemMeta();
            meta.setDisplayName("§a" + warp.getKey());
            warpItem.setItemMeta(meta);
            warpMenu.addItem(warpItem);
        }
        player.openInventory(warpMenu);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The menu is recognised only by its title, so any inventory view titled "Warps" gets this
        // handling.
        if (event.getView().getTitle().equals("Warps")) {
            // Cancelling stops the ender pearls from being taken out of the menu.
            event.setCancelled(true); // Cancelar clic dentro del inventario
            if (event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta()) {
                String warpName = event.getCurrentItem().getItemMeta().getDisplayName();
                // Drops the two-character colour prefix added in openWarpMenu; if that prefix
                // changes, this offset must change with it or no name will match a key in warps. An
                // item with no custom name has an empty display name, which stays empty.
                warpName = warpName.substring(Math.min(2, warpName.length())); // Eliminar el color "§a"
                // A click on an empty or unrelated slot yields a name not in warps, and the click
                // is then only cancelled.
                if (warps.containsKey(warpName)) {
                    Player player = (Player) event.getWhoClicked();
                    player.teleport(warps.get(warpName));
                    player.sendMessage("§aTe has teleportado a " + warpName + ".");
                    player.closeInventory();
                }
            }
        }
    }

    @EventHandler
    public void onPlayerChat(PlayerChatEvent event) {
        Player player = event.getPlayer();
        // Only players marked by /warp create are intercepted; other chat passes through
        // untouched.
        if (pendingWarpCreation.containsKey(player.getUniqueId())) {
            String warpName = event.getMessage().trim();
            // The config's path separator must be rejected because the name becomes the first path
            // segment; with '.' as separator, "my.warp" would be stored as section "my" with child
            // "warp", and loadWarps would read it back as a warp named "my" with no coordinates.
            char separator = warpConfig.options().pathSeparator();
            if (warpName.indexOf(separator) >= 0) {
                player.sendMessage("§cEl nombre del warp no puede contener '" + separator + "'.");
            } else if (!warps.containsKey(warpName)) {
                Location location = player.getLocation();
                // The warp is put in both the map and warpConfig, but the file is only written
                // later by saveWarps.
                warps.put(warpName, location);
                warpConfig.set(warpName + ".location.x", location.getX());
                warpConfig.set(warpName + ".location.y", location.getY());
                warpConfig.set(warpName + ".location.z", location.getZ());
                warpConfig.set(warpName + ".location.world", location.getWorld().getName());
                player.sendMessage("§aWarp '" + warpName + "' creado!");
            } else {
                player.sendMessage("§cEse warp ya existe.");
            }
            // The pending mark is cleared whatever the outcome, so a rejected name needs a fresh
            // /warp create.
            pendingWarpCreation.remove(player.getUniqueId());
            // Cancelling keeps the typed warp name out of public chat.
            event.setCancelled(true);
        }
    }

    // Establecer un hogar
    private void setHome(Player player, String homeName) {
        Location location = player.getLocation();
        // Writing the same keys again replaces an existing home of that name; with the UUID "u"
        // and name "home" the first path is "u.home.location.x".
        homesConfig.set(player.getUniqueId() + "." + homeName + ".location.x", location.getX());
        homesConfig.set(player.getUniqueId() + "." + homeName + ".location.y", location.getY());
        homesConfig.set(player.getUniqueId() + "." + homeName + ".location.z", location.getZ());
        homesConfig.set(player.getUniqueId() + "." + homeName + ".location.world", location.getWorld().getName());
        player.sendMessage("§aTu hogar '" + homeName + "' ha sido establecido.");
    }

    // Teletransportar al hogar
    private void teleportHome(Player player, String homeName) {
        double x = homesConfig.getDouble(player.getUniqueId() + "." + homeName + ".location.x");
        double y = homesConfig.getDouble(player.getUniqueId() + "." + homeName + ".location.y");
        double z = homesConfig.getDouble(player.getUniqueId() + "." + homeName + ".location.z");
        String worldName = homesConfig.getString(player.getUniqueId() + "." + homeName + ".location.world");
        
        // The world name is the existence test, since getDouble would return 0 for missing
        // coordinates and give no signal.
        if (worldName == null) {
            player.sendMessage("§cNo tienes un hogar llamado '" + homeName + "'.");
            return;
        }

        // If that world is not loaded, Bukkit.getWorld returns null and the location has no world.
        Location homeLocation = new Location(Bukkit.getWorld(worldName), x, y, z);
        player.teleport(homeLocation);
        player.sendMessage("§aTe has teleportado a tu hogar '" + homeName + "'.");
    }

    // Listar los hogares
    private void listHomes(Player player) {
        player.sendMessage("§b=== Tus Hogares ===");
        // A player who never set a home has no section, so only the header is sent.
        ConfigurationSection section = homesConfig.getConfigurationSection(player.getUniqueId().toString());
        if (section == null) {
            return;
        }
        // Direct children of the UUID section are the home names, e.g. "home" and "base" from
        // "u.home" and "u.base".
        Set<String> homes = section.getKeys(false);
        for (String home : homes) {
            player.sendMessage("§9- " + home);
        }
    }

    // Eliminar un hogar
    private void deleteHome(Player player, String homeName) {
        if (homesConfig.contains(player.getUniqueId() + "." + homeName)) {
            // Setting the home's section to null removes it with all its location keys; the file
            // changes only when saveHomesFile runs at disable.
            homesConfig.set(player.getUniqueId() + "." + homeName, null);
            player.sendMessage("§aHogar '" + homeName + "' eliminado.");
        } else {
            player.sendMessage("§cNo tienes un hogar llamado '" + homeName + "'.");
        }
    }

    // Mostrar comandos de FireLine
    private void showFirelineCommands(Player player) {
        // Help text only; it lists the commands that onCommand dispatches except /fireline itself.
        player.sendMessage("§b=== Comandos de FireLine ===");
        player.sendMessage("§9/warp <create|list|help>");
        player.sendMessage("§9/sethome <nombre>");
        player.sendMessage("§9/home <nombre|list>");
        player.sendMessage("§9/delhome <nombre>");
        player.sendMessage("§9/tpa <jugador>");
        player.sendMessage("§9/tpahere <jugador>");
        player.sendMessage("§9/tpaccept");
        player.sendMessage("§9/tpdeny");
    }
}
