/*
 * Stand-in for the Bukkit API's PlayerInventory, written for this project: a list of items, one
 * each, and addItem stores copies.
 */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	public final List<ItemStack> items = new ArrayList<ItemStack>();

	public void addItem(ItemStack... stacks){
		for(ItemStack stack : stacks){
			items.add(stack.clone());
		}
	}
}
