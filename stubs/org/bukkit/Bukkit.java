// Stand-in for the Bukkit API: hands each call to the one running stand-in Server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Server getPluginManager() {
		return server;
	}

	public static List<Player> getOnlinePlayers() {
		return server.players;
	}

	public static List<World> getWorlds() {
		return server.worlds;
	}

	/**
	 * Matches the exact name only, ignoring case. Bukkit also falls back to a name prefix.
	 */
	public static Player getPlayer(String name) {
		return server.players.stream().filter(p -> p.name.equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static boolean dispatchCommand(CommandSender sender, String line) {
		server.dispatchCommand(sender, line);
		return true;
	}

	public static void shutdown() {
		server.shutdown();
	}
}
