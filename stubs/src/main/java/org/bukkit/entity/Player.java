/*
 * Stand-in for the Bukkit API's Player, written for this project.
 */
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {
	final Inventory inventory = new Inventory();

	public Player(String name){
		super(name, false);
	}

	public Inventory getInventory(){
		return inventory;
	}

	// The hand is the first item of the inventory.
	public ItemStack getItemInHand(){
		return inventory.items.isEmpty() ? new ItemStack(Material.AIR) : inventory.items.get(0);
	}
}
