// Stand-in for the Bukkit server API: the host that loads the plugin named in plugin.yml and plays console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, World> worlds = new HashMap<>();
    final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final PrintStream out;
    private final CommandSender console;
    private final Map<?, ?> commands;
    private final JavaPlugin plugin;

    // Loads plugin.yml from the classpath and enables its main class, with its data in plugins/<name>/.
    public Server(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.server = this;
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        console = message -> out.println("[console] " + message);
        Map<?, ?> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"), new File(new File(folder, "plugins"), (String) description.get("name")));
        plugin.onEnable();
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods, inherited ones included, are scanned. Bukkit also registers the
        // listener's own non-public @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.put(method, listener);
            }
        }
    }

    private void fire(Object event) throws ReflectiveOperationException {
        // Every matching handler runs in registration order. Unlike Bukkit, there is no
        // EventPriority ordering and no ignoreCancelled skipping.
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    // Plays each line until stop or the end of input, then disables the plugin.
    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                play(line.trim());
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        }
        plugin.onDisable();
    }

    private void play(String line) throws ReflectiveOperationException {
        String[] words = line.split("\\s+", 3);
        if (line.isEmpty()) {
            return;
        } else if (line.startsWith("/")) {
            command(console, line);
            return;
        } else if (words[0].equals("join")) {
            // The UUID an offline-mode server gives the name, so homes outlast a restart.
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
            players.put(id, new Player(words[1], id, new Location(worlds.get("world"), 0, 64, 0), out));
            return;
        }
        Player player = Bukkit.getPlayer(words[words[0].equals("quit") ? 1 : 0]);
        if (player == null) {
            out.println(line + ": that player is not online");
        } else if (words[0].equals("quit")) {
            players.remove(player.getUniqueId());
        } else if (words[1].startsWith("/")) {
            command(player, line.substring(words[0].length()).trim());
        } else if (words[1].equals("move")) {
            String[] place = words[2].split("\\s+");
            if (!worlds.containsKey(place[0])) {
                out.println(line + ": no such world");
                return;
            }
            player.move(new Location(worlds.get(place[0]), Double.parseDouble(place[1]),
                    Double.parseDouble(place[2]), Double.parseDouble(place[3])));
        } else if (words[1].equals("chat")) {
            PlayerChatEvent event = new PlayerChatEvent(player, words[2]);
            fire(event);
            if (!event.isCancelled()) {
                out.println("<" + player.getName() + "> " + words[2]);
            }
        } else if (words[1].equals("click") && player.getOpenInventory() != null) {
            fire(new InventoryClickEvent(player, Integer.parseInt(words[2])));
        } else {
            out.println(line + ": not understood");
        }
    }

    // A command reaches the plugin only when plugin.yml declares it.
    private void command(CommandSender sender, String typed) {
        String[] words = typed.substring(1).split("\\s+");
        if (commands.containsKey(words[0].toLowerCase())) {
            // The plugin always gets a blank Command. Bukkit instead passes the PluginCommand
            // registered under that name.
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command");
        }
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        new Server(new File("."), out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
