// Stand-in for a Bukkit player: reads plugin messages as the proxy does and keeps each request.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends CommandSender {
	public final List<String> requests = new ArrayList<>();

	public Player(String name) {
		// A player here is never an operator, so every permission check fails, whereas in Bukkit
		// players can hold permissions.
		super(name, false);
	}

	public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] data) {
		if (!Bukkit.getServer().channels.contains(channel)) {
			throw new IllegalArgumentException("Channel " + channel + " is not registered");
		}
		try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
			String request = in.readUTF() + " " + in.readUTF();
			requests.add(request);
			System.out.println("[proxy] " + name + ": " + request);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
