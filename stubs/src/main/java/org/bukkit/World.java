/*
 * Stand-in for the Bukkit API's World, written for this project: a flat world, stone at y 64 and
 * below and air above, except where a block was set. Drops are printed and kept in drops.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	final String name;
	final Map<String, Block> blocks = new HashMap<String, Block>();
	public final List<String> drops = new ArrayList<String>();

	public World(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public Block getBlockAt(int x, int y, int z){
		return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z, y <= 64 ? Material.STONE : Material.AIR));
	}

	public void dropItem(Location location, ItemStack item){
		drops.add(item.getType() + " at " + location);
		System.out.println("Dropped " + item.getType() + " at " + location + " in " + name);
	}

	public void dropItemNaturally(Location location, ItemStack item){
		dropItem(location, item);
	}
}
