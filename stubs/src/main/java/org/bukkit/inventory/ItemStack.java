/*
 * Stand-in for the Bukkit API's ItemStack, written for this project: getItemMeta and setItemMeta
 * copy the meta, as the real API does.
 */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	final Material type;
	ItemMeta meta = new ItemMeta();

	public ItemStack(Material type){
		this.type = type;
	}

	public Material getType(){
		return type;
	}

	public ItemMeta getItemMeta(){
		return meta.clone();
	}

	public void setItemMeta(ItemMeta meta){
		this.meta = meta.clone();
	}

	public boolean hasItemMeta(){
		return meta.getDisplayName() != null || meta.hasLore();
	}

	public ItemStack clone(){
		ItemStack copy = new ItemStack(type);
		copy.meta = meta.clone();
		return copy;
	}
}
