/*
 * Stand-in for the Bukkit API's BlockBreakEvent, written for this project.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's, this event extends no Event class and cannot switch off drops.
 */
public class BlockBreakEvent {
	final Block block;
	final Player player;
	boolean cancelled;

	public BlockBreakEvent(Block block, Player player){
		this.block = block;
		this.player = player;
	}

	public Block getBlock(){
		return block;
	}

	public Player getPlayer(){
		return player;
	}

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
