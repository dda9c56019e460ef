/*
 * Checks the FireLine plugin end to end by feeding scripted console lines to a Server built on a
 * fresh JUnit temporary folder and comparing the whole printed transcript. Player messages appear
 * as "[name] text", teleports and inventory opens and closes as "* " lines, and uncancelled chat
 * as "<name> text". Files written under plugins/FireLine survive between the play calls of one
 * test but not between tests.
 */
package com.cysato.fireline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test plays console lines on the stand-in server, which loads FireLine from plugin.yml, and reads
// what the players receive.
class FireLineTest {
    @TempDir
    File folder;

    /**
     * Each call builds a new Server, so it enables the plugin, plays the lines, and disables it
     * when the input ends, which acts as one restart. The stream is UTF-8 with autoflush because
     * the messages carry § colour codes and Spanish accents.
     */
    private String play(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8))
                .run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void warpIsCreatedFromChatListedAndClicked() throws Exception {
        // Players join at world 0 64 0, so the warp takes Alice's moved position, printed as
        // doubles (10.0 70.0 -5.0). The chat line "spawn" produces no "<Alice> spawn" line because
        // it is consumed as the warp name. Bob's click on slot 0 teleports him, then closes the
        // Warps inventory.
        assertEquals("""
                [Alice] §aEscribe el nombre del warp en el chat.
                [Alice] §aWarp 'spawn' creado!
                * Bob opened Warps: 0=§aspawn
                * Bob teleported to world_nether 10.0 70.0 -5.0
                [Bob] §aTe has teleportado a spawn.
                * Bob closed Warps
                [Bob] §cUso: /warp <create|list|help>
                [Bob] §cComando desconocido. Usa /warp help.
                """, play("join Alice", "join Bob", "Alice move world_nether 10 70 -5", "Alice /warp create",
                "Alice chat spawn", "Bob /warp list", "Bob click 0", "Bob /warp", "Bob /warp foo"));
    }

    @Test
    void homesAreSetReachedListedAndDeleted() throws Exception {
        // A bare /sethome and a bare /home both use the name 'home', and /home list follows the
        // order the homes were set.
        assertEquals("""
                [Alice] §aTu hogar 'home' ha sido establecido.
                [Alice] §aTu hogar 'base' ha sido establecido.
                * Alice teleported to world_nether 1.0 2.0 3.0
                [Alice] §aTe has teleportado a tu hogar 'home'.
                * Alice teleported to world_the_end 4.0 5.0 6.0
                [Alice] §aTe has teleportado a tu hogar 'base'.
                [Alice] §b=== Tus Hogares ===
                [Alice] §9- home
                [Alice] §9- base
                [Alice] §aHogar 'base' eliminado.
                [Alice] §cNo tienes un hogar llamado 'base'.
                """, play("join Alice", "Alice move world_nether 1 2 3", "Alice /sethome",
                "Alice move world_the_end 4 5 6", "Alice /sethome base", "Alice /home", "Alice /home base",
                "Alice /home list", "Alice /delhome base", "Alice /home base"));
    }

    @Test
    void teleportRequestsAreAcceptedDeniedAndRefused() throws Exception {
        // /tpa moves the requester to the target (Alice to 5 6 7), while /tpahere moves the target
        // to the requester (Bob to 1 2 3). After /tpdeny no request is left, so the second
        // /tpaccept finds none. Carl quits before the request, so the lookup by name fails.
        assertEquals("""
                [Bob] §aAlice ha solicitado teleportarse a ti. Usa /tpaccept para aceptar o /tpdeny para rechazar.
                [Alice] §aSolicitud de teleportación enviada a Bob.
                * Alice teleported to world 5.0 6.0 7.0
                [Alice] §aHas sido teleportado a Bob.
                [Bob] §aHas teleportado a Alice.
                [Bob] §aAlice ha solicitado que te teleportes a él. Usa /tpaccept para aceptar o /tpdeny para rechazar.
                [Alice] §aSolicitud de teleportación enviada a Bob.
                * Bob teleported to world 1.0 2.0 3.0
                [Bob] §aTe has teleportado a Alice.
                [Alice] §aBob se ha teleportado a ti.
                [Bob] §aAlice ha solicitado teleportarse a ti. Usa /tpaccept para aceptar o /tpdeny para rechazar.
                [Alice] §aSolicitud de teleportación enviada a Bob.
                [Bob] §cHas rechazado la solicitud de teleportación.
                [Bob] §cNo tienes ninguna solicitud de teleportación.
                [Alice] §cEse jugador no está en línea.
                """, play("join Alice", "join Bob", "Bob move world 5 6 7", "Alice /tpa Bob", "Bob /tpaccept",
                "Alice move world 1 2 3", "Alice /tpahere Bob", "Bob /tpaccept", "Alice /tpa Bob", "Bob /tpdeny",
                "Bob /tpaccept", "join Carl", "quit Carl", "Alice /tpa Carl"));
    }

    // A stored warp whose world is not loaded must not stop the new warps from being saved.
    @Test
    void warpsAndHomesOutlastARestart() throws Exception {
        Path warps = folder.toPath().resolve("plugins/FireLine/warps.yml");
        Files.createDirectories(warps.getParent());
        // The entry has only a world, and old_world is not among the worlds the Server loads.
        Files.writeString(warps, "mine:\n  location:\n    world: old_world\n");
        play("join Alice", "Alice move world_nether 1 2 3", "Alice /warp create", "Alice chat spawn", "Alice /sethome");
        assertTrue(Files.readString(warps).contains("world: old_world"));
        // The second play is a restart. "mine" comes from the file before the new "spawn", and the
        // home is found because the same name gives the same UUID.
        assertEquals("""
                * Alice opened Warps: 0=§amine, 1=§aspawn
                * Alice teleported to world_nether 1.0 2.0 3.0
                [Alice] §aTe has teleportado a tu hogar 'home'.
                """, play("join Alice", "Alice /warp list", "Alice /home"));
    }

    @Test
    void firelineListsTheCommandsAndTheConsoleIsRefused() throws Exception {
        // The bare "/home" line is typed by the console, which the plugin refuses because it is
        // not a player.
        assertEquals("""
                [Alice] §b=== Comandos de FireLine ===
                [Alice] §9/warp <create|list|help>
                [Alice] §9/sethome <nombre>
                [Alice] §9/home <nombre|list>
                [Alice] §9/delhome <nombre>
                [Alice] §9/tpa <jugador>
                [Alice] §9/tpahere <jugador>
                [Alice] §9/tpaccept
                [Alice] §9/tpdeny
                [console] Este comando solo puede ser usado por jugadores.
                """, play("join Alice", "Alice /fireline", "/home"));
    }

    // A rejected name ends the pending creation, so the next chat line is public again.
    @Test
    void warpNamesWithTheSeparatorOrTakenAreRejected() throws Exception {
        // The dot is the configuration path separator, so "a.b" would nest sections rather than
        // form one key. The second "spawn" is refused, and the list still shows a single warp.
        assertEquals("""
                [Alice] §aEscribe el nombre del warp en el chat.
                [Alice] §cEl nombre del warp no puede contener '.'.
                <Alice> a.b
                [Alice] §aEscribe el nombre del warp en el chat.
                [Alice] §aWarp 'spawn' creado!
                [Alice] §aEscribe el nombre del warp en el chat.
                [Alice] §cEse warp ya existe.
                * Alice opened Warps: 0=§aspawn
                """, play("join Alice", "Alice /warp create", "Alice chat a.b", "Alice chat a.b",
                "Alice /warp create", "Alice chat spawn", "Alice /warp create", "Alice chat spawn", "Alice /warp list"));
    }
}
