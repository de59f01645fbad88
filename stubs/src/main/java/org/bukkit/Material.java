/*
 * Stand-in for the Bukkit API's Material, written for this project: the blocks and items that the
 * plugin and its config.yml name.
 */
package org.bukkit;

public enum Material {
	AIR, STONE, COAL_BLOCK, IRON_BLOCK, GOLD_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD;

	public static Material getMaterial(String name){
		for(Material material : values()){
			if(material.name().equals(name)){
				return material;
			}
		}
		return null;
	}

	public boolean isBlock(){
		return this == STONE || name().endsWith("_BLOCK");
	}
}
