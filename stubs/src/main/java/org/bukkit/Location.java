/*
 * Stand-in for the Bukkit API's Location, written for this project.
 */
package org.bukkit;

public class Location {
	final World world;
	final double x, y, z;

	public Location(World world, double x, double y, double z){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public String toString(){
		return (int) x + "," + (int) y + "," + (int) z;
	}
}
