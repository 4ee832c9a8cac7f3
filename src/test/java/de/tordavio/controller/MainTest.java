/*
 * Starts the plug-in that plugin.yml names inside the stub Server, sends it console and player
 * commands, and checks what the stubs record: the saved config, channels, connect requests,
 * messages, world saves and the stop flag. Each test gets a fresh Server over a temporary folder,
 * with Alice at index 0 and Bob at index 1. Commands run at once through dispatchCommand, and only
 * delayed tasks wait on the queue for the test to run.
 */
package de.tordavio.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MainTest {
	static final String PREFIX = "§7[§cRestartController§7] ";

	@TempDir
	File folder;

	Server start() throws Exception {
		return new Server(folder, "Alice", "Bob");
	}

	@Test
	void enableWritesConfigAndRegistersChannel() throws Exception {
		Server server = start();
		// The folder starts empty and the stub config has no setter, so these keys can only be
		// bundled defaults that were saved with copyDefaults on.
		Map<String, String> config = new Yaml().load(Files.readString(new File(folder, "plugins/RestartController/config.yml").toPath()));
		assertEquals(Set.of("prefix", "sendmessage", "reason"), config.keySet());
		assertTrue(server.channels.contains("BungeeCord"));
	}

	@Test
	void sendallMovesEveryPlayer() throws Exception {
		Server server = start();
		server.dispatchCommand(server.console, "sendall lobby Restart");
		for (Player player : server.players) {
			assertEquals(List.of("Connect lobby"), player.requests);
			assertEquals(List.of(PREFIX + "§7You are being sent to §clobby", PREFIX + "§7Reason: §cRestart"), player.messages);
		}
	}

	@Test
	void sendplayerMovesOnlyTheNamedPlayer() throws Exception {
		Server server = start();
		server.dispatchCommand(server.console, "sendplayer Bob hub Test");
		server.dispatchCommand(server.console, "sendplayer Zed hub Test");
		assertEquals(List.of("Connect hub"), server.players.get(1).requests);
		assertEquals(List.of(), server.players.get(0).requests);
		assertTrue(server.console.messages.contains(PREFIX + "Player §cZed §7is not online!"));
	}

	@Test
	void rcstopSavesMovesEveryoneAndStops() throws Exception {
		Server server = start();
		server.dispatchCommand(server.console, "rcstop lobby Update");
		assertTrue(server.worlds.get(0).saves > 0);
		server.players.forEach(player -> assertEquals(List.of("Connect lobby"), player.requests));
		// The stub timer queues the task after delay × 50 ms. poll gives null after five seconds,
		// so a delay of more than 100 ticks makes this line throw a NullPointerException.
		server.tasks.poll(5, TimeUnit.SECONDS).run();
		assertTrue(server.stopped);
	}

	@Test
	void usageAndMissingPermission() throws Exception {
		Server server = start();
		server.dispatchCommand(server.console, "stop lobby");
		List<String> usage = server.console.messages;
		// Only indices 0 and 2 are compared, so index 1 is left unchecked.
		assertEquals(List.of(PREFIX + "Use §c/rcstop <Server> <Reason>", "/stop <Server> <Reason>"), List.of(usage.get(0), usage.get(2)));
		Player alice = server.players.get(0);
		List.of("sendall a b", "sendplayer Bob a b", "rcstop a b").forEach(command -> server.dispatchCommand(alice, command));
		// Player stubs are never operators, so Alice fails every permission check.
		assertEquals(3, Collections.frequency(alice.messages, "§cYou don't have Permission"));
		server.players.forEach(player -> assertEquals(List.of(), player.requests));
	}
}
