// Stand-in for a Bukkit command sender: prints and keeps every message it receives.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
	public final String name;
	private final boolean op;
	public final List<String> messages = new ArrayList<>();

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	/** Only operators hold permissions here. */
	public boolean hasPermission(String permission) {
		return op;
	}
}
