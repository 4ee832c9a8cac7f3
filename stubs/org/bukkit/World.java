// Stand-in for a Bukkit world: save() counts and logs each save.
package org.bukkit;

public class World {
	public int saves;

	public void save() {
		// Writes no files, unlike Bukkit.
		saves++;
		System.out.println("Saved the world");
	}
}
