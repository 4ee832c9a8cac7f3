// Stand-in for a Minecraft server: loads the plug-in that plugin.yml names, hands it the commands
// read from standard input (as the console, or "Player: command" as that player), runs its tasks.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final File folder;
	public final String name;
	public final Set<String> channels = new HashSet<>();
	public final CommandSender console = new CommandSender("CONSOLE", true);
	public final List<Player> players = new ArrayList<>();
	public final List<World> worlds = List.of(new World());
	public boolean stopped, exitOnStop;
	/** Tasks waiting for the main thread. */
	public final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
	private final Map<String, Map<String, String>> commands;
	private final Timer timer = new Timer(true);
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File folder, String... players) throws ReflectiveOperationException {
		Map<String, Object> description = yaml(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		this.folder = folder;
		name = (String) description.get("name");
		commands = (Map<String, Map<String, String>>) description.get("commands");
		for (String player : players) {
			this.players.add(new Player(player));
		}
		Bukkit.server = this;
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), args);
		server.exitOnStop = true;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		new Thread(() -> {
			in.lines().forEach(line -> server.tasks.add(() -> {
				int colon = line.indexOf(": ");
				Player player = colon < 0 ? null : Bukkit.getPlayer(line.substring(0, colon));
				server.dispatchCommand(player == null ? server.console : player, line.substring(player == null ? 0 : colon + 2));
			}));
			server.tasks.add(server::shutdown);
		}).start();
		for (;;) {
			server.tasks.take().run();
		}
	}

	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		String label = words[0].toLowerCase();
		if (commands.containsKey(label)) {
			if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(commands.get(label).get("usage").replace("<command>", label));
			}
		} else if (label.equals("save-all")) {
			worlds.forEach(World::save);
		} else if (!label.isEmpty()) {
			sender.sendMessage("Unknown command: " + label);
		}
	}

	public Server getMessenger() {
		return this;
	}

	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		channels.add(channel);
	}

	public Server getScheduler() {
		return this;
	}

	/** Ticks are 50 ms. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		timer.schedule(new TimerTask() {
			public void run() {
				tasks.add(task);
			}
		}, delay * 50);
		// Always returns 1, while Bukkit returns a distinct task id, or -1 when scheduling fails.
		return 1;
	}

	/**
	 * Only prints a count, while Bukkit writes each player's data to disk.
	 */
	public void savePlayers() {
		System.out.println("Saved " + players.size() + " players");
	}

	/**
	 * The body is empty, so the listener is never registered and its event handlers never run,
	 * unlike in Bukkit.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
	}

	public void shutdown() {
		if (!stopped) {
			stopped = true;
			timer.cancel();
			plugin.onDisable();
			System.out.println("Server stopped");
			if (exitOnStop) {
				System.exit(0);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> yaml(InputStream in) {
		Map<String, Object> map = in == null ? null : new Yaml().load(in);
		return map == null ? new LinkedHashMap<>() : map;
	}
}
