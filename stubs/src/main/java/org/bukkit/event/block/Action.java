/*
 * Stand-in for the Bukkit API's Action, written for this project.
 */
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
