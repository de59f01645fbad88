/*
 * Stand-in for the Bukkit API's Bukkit class, written for this project: it hands out the running
 * stand-in server.
 */
package org.bukkit;

public final class Bukkit {
	static Server server;

	public static Server getServer(){
		return server;
	}
}
