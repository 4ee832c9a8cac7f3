// Stand-in for Bukkit's plug-in base class: its config is plugins/<name>/config.yml under the
// server's folder, with the config.yml bundled in the plug-in as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private final File configFile = new File(getServer().folder, "plugins/" + getServer().name + "/config.yml");
	private FileConfiguration config;

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		try {
			if (config == null) {
				config = new FileConfiguration(Server.yaml(configFile.exists() ? new FileInputStream(configFile) : null), Server.yaml(getClass().getClassLoader().getResourceAsStream("config.yml")));
			}
			return config;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			System.out.println("Could not save " + configFile + ": " + e);
		}
	}

	/**
	 * These three methods are abstract here, while in Bukkit they have default bodies, so
	 * subclasses need not override them.
	 */
	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
