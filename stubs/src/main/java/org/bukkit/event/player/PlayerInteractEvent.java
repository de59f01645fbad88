/*
 * Stand-in for the Bukkit API's PlayerInteractEvent, written for this project.
 */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent {
	final Player player;
	final Action action;
	final Block clickedBlock;
	final BlockFace blockFace;
	/**
	 * A plain flag here; Bukkit's cancel denies both block use and item use.
	 */
	boolean cancelled;

	public PlayerInteractEvent(Player player, Action action, Block clickedBlock, BlockFace blockFace){
		this.player = player;
		this.action = action;
		this.clickedBlock = clickedBlock;
		this.blockFace = blockFace;
	}

	public Player getPlayer(){
		return player;
	}

	public Action getAction(){
		return action;
	}

	public Block getClickedBlock(){
		return clickedBlock;
	}

	public BlockFace getBlockFace(){
		return blockFace;
	}

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
