/*
 * Stand-in for the Bukkit API's CommandSender, written for this project: an operator holds every
 * permission, anyone else none. Messages are printed with the sender's name in front and kept.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

public class CommandSender {
	final String name;
	boolean op;
	public final List<String> messages = new ArrayList<String>();

	public CommandSender(String name, boolean op){
		this.name = name;
		this.op = op;
	}

	public String getName(){
		return name;
	}

	public void setOp(boolean op){
		this.op = op;
	}

	public boolean hasPermission(String permission){
		return op;
	}

	public void sendMessage(String message){
		messages.add(message);
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}
}
