/*
 * Stand-in for the Bukkit API's ItemMeta, written for this project: the lore is copied in and out.
 */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {
	String displayName;
	List<String> lore;

	public String getDisplayName(){
		return displayName;
	}

	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}

	public boolean hasLore(){
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore(){
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore){
		this.lore = lore == null ? null : new ArrayList<String>(lore);
	}

	public ItemMeta clone(){
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.setLore(lore);
		return copy;
	}
}
