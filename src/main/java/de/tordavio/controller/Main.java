/*
 * Moves online players to other servers through the BungeeCord plugin channel and can also save
 * and shut this server down. onEnable registers the outgoing "BungeeCord" channel and writes the
 * config defaults, so both are ready before any command runs. onCommand picks a branch by command
 * name: stop and rcstop save, move everyone and then schedule a shutdown; sendplayer moves one
 * named player; sendall moves everyone and keeps running. Every move goes through ServerSend, and
 * the player messages use the config keys prefix, sendmessage and reason.
 */
package de.tordavio.controller;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	
	FileConfiguration config;
	File cfile;
	
	/**
	 * copyDefaults(true) fills keys missing from the loaded config with the defaults bundled in
	 * the plugin jar, and saveConfig writes the result to the data folder, so the first start
	 * creates the file.
	 */
	public void LoadConfig() {
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}

	public void onEnable() {
		
		//Channel Regisetering...
		System.out.println("[RestartController] Register 'OutgoingPluginChannel'...");
		// Bukkit refuses plugin messages on a channel that was not registered as outgoing, so this
		// must happen before ServerSend is called.
		Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
		
		//Event
		Bukkit.getPluginManager().registerEvents(this, this);
		
		LoadConfig();
		System.out.println("[RestartController] Plugin sucessfully loaded");
		System.out.println("[RestartController] Plugin by pluginauthor. Thanks for downloading my plugin!");
		System.out.println("[RestartController] Spigot: https://plugins.example/authors/pluginauthor");
	}
	
	/**
	 * Read once, when the plugin object is built, and prepended to every player message; a later
	 * config change is not seen here.
	 */
	public String prefix = this.getConfig().getString("prefix");
	
	/**
	 * The payload is the BungeeCord "Connect" request: two UTF strings, the subchannel name and
	 * then the target server name. It travels over the player's own connection to the proxy.
	 */
	public void ServerSend(Player p, String server) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// Writing to an in-memory stream does not fail in practice, but writeUTF declares a
		// checked IOException that must be caught.
		try {
			out.writeUTF("Connect");
			out.writeUTF(server);
		} catch(IOException e) {
			e.printStackTrace();
		}
		String movemessage = this.getConfig().getString("sendmessage");
		// The '&' codes become color codes. For example, a sendmessage of "&aMoving you to " and
		// server "lobby" gives a green "Moving you to lobby" after the prefix.
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + movemessage + server));
		// The text is sent before the connect request, so the player sees it while still on this
		// server.
		p.sendPluginMessage(this, "BungeeCord", b.toByteArray());
	}

	public void onDisable() {
		System.out.println("[RestartController] Plugin sucessfully deactivated");
	}
	
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		
		//Command Stop
		if(cmd.getName().equalsIgnoreCase("stop") || cmd.getName().equalsIgnoreCase("rcstop")) {
			// Operators pass even without the permission node.
			if((cs.isOp() || cs.hasPermission("rcs.stop"))) {
				// Only exactly two arguments act. The reason must be one word, so "/rcstop lobby
				// new update" has three arguments, matches no branch and returns false.
				if(args.length == 0) {
					cs.sendMessage("§7[§cRestartController§7] Use §c/rcstop <Server> <Reason>");
					cs.sendMessage("§7[§cRestartController§7] §c<Server> §7means the server you want to send your players to");
				} else if(args.length == 1) {
					cs.sendMessage("§7[§cRestartController§7] Use §c/rcstop <Server> <Reason>");
					cs.sendMessage("§7[§cRestartController§7] §c<Server> §7means the server you want to send your players to");
				}else if(args.length == 2) {
					cs.sendMessage("§7[§cRestartController§7] Sending §c" + Bukkit.getOnlinePlayers().size() + " §7Player to Server §c" + args[0] + " §7. Reason: §c" + args[1]);
					cs.sendMessage("§7[§cRestartController§7] Saving world....");
					// Worlds and player data are saved before anyone leaves. The console
					// "save-all" follows the same path as an admin would.
					for(World world : Bukkit.getWorlds()) {
						world.save();
						}
					Bukkit.getServer().savePlayers();
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "save-all");
					for(Player ps : Bukkit.getOnlinePlayers()) {
						ServerSend(ps, args[0]);
						String reasonconf = this.getConfig().getString("reason");
						ps.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + reasonconf + args[1]));
					}
					// Runs once on the main thread after a 60-tick delay (about 3 seconds at 20
					// ticks per second), which gives the connect messages time to go out before
					// shutdown.
					getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
						@Override
						public void run() {
							Bukkit.shutdown();
						}
					}, 60L);
					// The shutdown is only scheduled here; this returns at once, and the players
					// are already being moved.
					return true;
				}
			} else {
				// Denial still falls through to the final return false, so the usage text follows
				// this message.
				cs.sendMessage("§cYou don't have Permission");
			}
		}
		
		//Command SendPlayer
		if(cmd.getName().equalsIgnoreCase("sendplayer")) {
			if((cs.isOp() || cs.hasPermission("rcs.sendplayer"))) {
			if(args.length == 0) {
				cs.sendMessage("§7[§cRestartController§7] Use §c/sendplayer <Player> <Server> <Reason>");
				cs.sendMessage("§7[§cRestartController§7] §c<Server> §7means the server you want to send your players to");
			} else if(args.length == 1) {
				// With one or two arguments, only the usage is shown. The online check just adds a
				// hint when the name matches nobody.
				Player target = Bukkit.getPlayer(args[0]);
				cs.sendMessage("§7[§cRestartController§7] Use §c/sendplayer <Player> <Server> <Reason>");
				cs.sendMessage("§7[§cRestartController§7] §c<Server> §7means the server you want to send your players to");
				if(target == null) {
					cs.sendMessage("§7[§cRestartController§7] Player §c" + args[0] + " §7is not online!");
				}
			} else if(args.length == 2) {
				Player target = Bukkit.getPlayer(args[0]);
				cs.sendMessage("§7[§cRestartController§7] Use §c/sendplayer <Player> <Server> <Reason>");
				cs.sendMessage("§7[§cRestartController§7] §c<Server> §7means the server you want to send your players to");
				if(target == null) {
					cs.sendMessage("§7[§cRestartController§7] Player §c" + args[0] + " §7is not online!");
				}
			} else if(args.length == 3) {
				// Arguments are player, server and reason, in that order; the reason again is a
				// single word.
				Player target = Bukkit.getPlayer(args[0]);
				if(target == null) {
					cs.sendMessage("§7[§cRestartController§7] Player §c" + args[0] + " §7is not online!");
				} else {
					ServerSend(target, args[1]);
					String reasonconf = this.getConfig().getString("reason");
					target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + reasonconf + args[2]));
					// The confirmation repeats the name as typed, not the matched player's name.
					cs.sendMessage("§7[§cRestartController§7] Player §a" + args[0] + " §7was sent to §a" + args[1]);
					return true;
				}
			}
			} else {
				cs.sendMessage("§cYou don't have Permission");
			}
		}
		
		//Command SendAll
		if(cmd.getName().equalsIgnoreCase("sendall")) {
			if((cs.isOp() || cs.hasPermission("rcs.sendall"))) {
			// Works like the stop branch for two arguments, but without saving or shutting down.
			if(args.length == 0) {
				cs.sendMessage("§7[§cRestartController§7] Use §c/sendall <Server> <Reason>");
				cs.sendMessage("§7[§cRestartController§7] §c<Server> §7means the server you want to send your players to");
			} else if(args.length == 1) {
				cs.sendMessage("§7[§cRestartController§7] Use §c/sendall <Server> <Reason>");
				cs.sendMessage("§7[§cRestartController§7] §c<Server> §7means the server you want to send your players to");
			}else if(args.length == 2) {
				cs.sendMessage("§7[§cRestartController§7] Sending §c" + Bukkit.getOnlinePlayers().size() + " §7Player to Server §c" + args[0] + " §7. Reason §c" + args[1]);
				for(Player ps : Bukkit.getOnlinePlayers()) {
					ServerSend(ps, args[0]);
					String reasonconf = this.getConfig().getString("reason");
					ps.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + reasonconf + args[1]));
				}
				return true;
			}
			} else {
				cs.sendMessage("§cYou don't have Permission");
			}
		}
			// A command that did not succeed ends here with false, so the registered usage is
			// shown.
			return false;
		}
	}
