/*
 * Runs a Bukkit plugin that turns five block types (coal, iron, gold, diamond and emerald blocks)
 * into item generators that drop a configured item at a fixed interval. The /generator give
 * command hands out block items whose lore carries a tier and a type. Right-clicking the top of a
 * block with one records the spot in BlockDB.yml and starts a repeating scheduler task. Breaking a
 * recorded block cancels that task, deletes the record and gives back an equivalent item, and
 * onEnable rebuilds the tasks from BlockDB.yml after a restart. Two pieces of state are shared:
 * dbconfig holds keys locations.<Type>.<x#y#z#world> with the interval in seconds, and
 * generatorsInWorld maps the same x#y#z#world key to the running task id.
 */
package io.galbeno.gen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Generators extends JavaPlugin implements Listener{

	/**
	 * Generator locations persist in BlockDB.yml inside the plugin's data folder. dbconfig is read
	 * from that file by the field initializer, before onEnable runs, so entries saved in an
	 * earlier run are already present when onEnable restarts their tasks.
	 */
	File BlockDB = new File(this.getDataFolder(), "BlockDB.yml");
	FileConfiguration dbconfig = YamlConfiguration.loadConfiguration(BlockDB);
	
	/**
	 * Template items handed out by /generator give; each pairs a block type with a meta copy whose
	 * display name is set in onEnable and whose lore is rewritten on every give.
	 */
	ItemStack coal;
	ItemMeta coalmeta;
	/**
	 * Reused for every Coal give: it is cleared and refilled with the tier line and the type line,
	 * so lore never piles up across gives; the other four lists work the same way.
	 */
	ArrayList<String> coallore = new ArrayList<String>();
	
	ItemStack iron;
	ItemMeta ironmeta;
	ArrayList<String> ironlore = new ArrayList<String>();
	
	ItemStack gold;
	ItemMeta goldmeta;
	ArrayList<String> goldlore = new ArrayList<String>();
	
	ItemStack diamond;
	ItemMeta diamondmeta;
	ArrayList<String> diamondlore = new ArrayList<String>();
	
	ItemStack emerald;
	ItemMeta emeraldmeta;
	ArrayList<String> emeraldlore = new ArrayList<String>();
	
	/**
	 * Maps a generator's "x#y#z#world" key to the id of its repeating drop task, so a break at
	 * those coordinates can cancel exactly that task; the y is the generator block's own, not the
	 * drop height.
	 */
	HashMap<String, Integer> generatorsInWorld = new HashMap<String, Integer>();
	/**
	 * Holds only the most recent scheduled task id; each scheduling copies it into
	 * generatorsInWorld straight away.
	 */
	int taskID;
	
	/**
	 * Items each generator type drops, built in onEnable from the drops.* material names in
	 * config.yml and shared by every task of that type.
	 */
	ItemStack coaldrop;
	ItemStack irondrop;
	ItemStack golddrop;
	ItemStack diamonddrop;
	ItemStack emeralddrop;
	
	/**
	 * Registers this object as its own listener, writes the default config, builds the five
	 * generator templates and seeds BlockDB.yml on first run. It then loads the drop items and
	 * restarts one repeating task per saved generator; the drop items are assigned before the
	 * restart loops, so every task finds them set.
	 */
	public void onEnable(){
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// copyDefaults(true) followed by saveConfig writes the default values into config.yml on
		// disk before the drops.* lookups below read it.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		
		coal = new ItemStack(Material.COAL_BLOCK);
		iron = new ItemStack(Material.IRON_BLOCK);
		gold = new ItemStack(Material.GOLD_BLOCK);
		diamond = new ItemStack(Material.DIAMOND_BLOCK);
		emerald = new ItemStack(Material.EMERALD_BLOCK);
		
		// Each meta is a separate copy taken from its item, so the display name only reaches the
		// item when setItemMeta writes it back below.
		coalmeta = coal.getItemMeta();
		ironmeta = iron.getItemMeta();
		goldmeta = gold.getItemMeta();
		diamondmeta = diamond.getItemMeta();
		emeraldmeta = emerald.getItemMeta();
		
		coalmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&8Coal &4Item Generator"));
		ironmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&7Iron &4Item Generator"));
		goldmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6Gold &4Item Generator"));
		diamondmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&bDiamond &4Item Generator"));
		emeraldmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&aEmerald &4Item Generator"));
		
		coal.setItemMeta(coalmeta);
		iron.setItemMeta(ironmeta);
		gold.setItemMeta(goldmeta);
		diamond.setItemMeta(diamondmeta);
		emerald.setItemMeta(emeraldmeta);
	
		// On first run the five type paths are set to empty strings. getConfigurationSection
		// returns null for a plain string value, which is why every restart loop below checks for
		// null before iterating.
		if(!BlockDB.exists()){
			try {
				BlockDB.createNewFile();
				dbconfig.set("locations.Coal", "");
				dbconfig.set("locations.Iron", "");
				dbconfig.set("locations.Gold", "");
				dbconfig.set("locations.Diamond", "");
				dbconfig.set("locations.Emerald", "");
				dbconfig.save(BlockDB);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Material.getMaterial looks the name up by its enum name, so a config value of DIAMOND
		// gives Material.DIAMOND; every generator of a type drops a one-item stack of it.
		coaldrop = new ItemStack(Material.getMaterial(getConfig().getString("drops.coalgen")));
		irondrop = new ItemStack(Material.getMaterial(getConfig().getString("drops.irongen")));
		golddrop = new ItemStack(Material.getMaterial(getConfig().getString("drops.goldgen")));
		diamonddrop = new ItemStack(Material.getMaterial(getConfig().getString("drops.diamondgen")));
		emeralddrop = new ItemStack(Material.getMaterial(getConfig().getString("drops.emeraldgen")));
		
		// Restart the drop tasks of saved generators; keys are "x#y#z#world", values the interval in seconds
		if(dbconfig.getConfigurationSection("locations.Iron") != null) {
		    for (String key : dbconfig.getConfigurationSection("locations.Iron").getKeys(false)) {
		    	// Example: key 10#64#-5#world splits into x=10, y=64, z=-5 and the world name
		    	// "world".
		    	String[] splitdata = key.split("#");
		        int x = Integer.parseInt(splitdata[0]);
		        int y = Integer.parseInt(splitdata[1]);
		        int z = Integer.parseInt(splitdata[2]);
		        World w = Bukkit.getServer().getWorld(splitdata[3]);
		    
		        // The saved coordinates are the generator block's own; drops spawn one block above it.
		        final Location loc = new Location(w, x, y + 1, z);
		        // genData rebuilds the same key from the parsed parts, so breakGeneratorBlock
		        // finds this task under the block's own coordinates.
		        String genData = x + "#" + y + "#" +  z + "#" + splitdata[3];
		        
		        // A delay of 0 makes the first drop come on the next tick. The period turns saved
		        // seconds into server ticks at 20 per second, so a saved 10 gives a drop every 200
		        // ticks.
		        taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
		        	public void run(){
		        		w.dropItem(loc, irondrop);
		        	}
		        }, 0L, (this.dbconfig.getInt("locations.Iron." + key) * 20));
		        generatorsInWorld.put(genData, taskID);
		    }
		}
		
			// Same restart as for Iron, dropping golddrop; the Coal, Diamond and Emerald blocks
			// below repeat it with their own sections and drop items.
			if(dbconfig.getConfigurationSection("locations.Gold") != null) {
				for (String key : dbconfig.getConfigurationSection("locations.Gold").getKeys(false)) {
			    	String[] splitdata = key.split("#");
			        int x = Integer.parseInt(splitdata[0]);
			        int y = Integer.parseInt(splitdata[1]);
			        int z = Integer.parseInt(splitdata[2]);
			        World w = Bukkit.getServer().getWorld(splitdata[3]);
			    
			        final Location loc = new Location(w, x, y + 1, z);
			        String genData = x + "#" + y + "#" +  z + "#" + splitdata[3];
			        
			        taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			        	public void run(){
			        		w.dropItem(loc, golddrop);
			        	}
			        }, 0L, (this.dbconfig.getInt("locations.Gold." + key) * 20));
			        generatorsInWorld.put(genData, taskID);
					}
			}
			
			if(dbconfig.getConfigurationSection("locations.Coal") != null) {
				for (String key : dbconfig.getConfigurationSection("locations.Coal").getKeys(false)) {
			    	String[] splitdata = key.split("#");
			        int x = Integer.parseInt(splitdata[0]);
			        int y = Integer.parseInt(splitdata[1]);
			        int z = Integer.parseInt(splitdata[2]);
			        final World w = Bukkit.getServer().getWorld(splitdata[3]);
			                
			        final Location loc = new Location(w, x, y + 1, z);
			        String genData = x + "#" + y + "#" +  z + "#" + splitdata[3];
			        
			        taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			        	public void run(){
			        		w.dropItem(loc, coaldrop);
			        	}
			        }, 0L, (this.dbconfig.getInt("locations.Coal." + key) * 20));
			        generatorsInWorld.put(genData, taskID);
					}
			}
			
			if(dbconfig.getConfigurationSection("locations.Diamond") != null) {
				for (String key : dbconfig.getConfigurationSection("locations.Diamond").getKeys(false)) {
			    	String[] splitdata = key.split("#");
			        int x = Integer.parseInt(splitdata[0]);
			        int y = Integer.parseInt(splitdata[1]);
			        int z = Integer.parseInt(splitdata[2]);
			        World w = Bukkit.getServer().getWorld(splitdata[3]);
			    
			        final Location loc = new Location(w, x, y + 1, z);
			        String genData = x + "#" + y + "#" +  z + "#" + splitdata[3];
			        
			        taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			        	public void run(){
			        		w.dropItem(loc, diamonddrop);
			        	}
			        }, 0L, (this.dbconfig.getInt("locations.Diamond." + key) * 20));
			        generatorsInWorld.put(genData, taskID);
					}
					
			}
			
			if(dbconfig.getConfigurationSection("locations.Emerald") != null) {
				for (String key : dbconfig.getConfigurationSection("locations.Emerald").getKeys(false)) {
			    	String[] splitdata = key.split("#");
			        int x = Integer.parseInt(splitdata[0]);
			        int y = Integer.parseInt(splitdata[1]);
			        int z = Integer.parseInt(splitdata[2]);
			        World w = Bukkit.getServer().getWorld(splitdata[3]);
			    
			        final Location loc = new Location(w, x, y + 1, z);
			        String genData = x + "#" + y + "#" +  z + "#" + splitdata[3];
			        
			        taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			        	public void run(){
			        		w.dropItem(loc, emeralddrop);
			        	}
			        }, 0L, (this.dbconfig.getInt("locations.Emerald." + key) * 20));
			        generatorsInWorld.put(genData, taskID);
					}
			}
	}
	
	/**
	 * Handles /generator give <Player> <GenType> <Tier> for senders holding the ilatency.gen
	 * permission. Each failing check answers with its own message, and the method returns true on
	 * every path, so Bukkit never prints the command's registered usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("generator")){
			if(sender.hasPermission("ilatency.gen")){
			if(args.length == 4){
				if(args[0].equalsIgnoreCase("give")){
					// getPlayer matches online players only, so an offline or unknown name falls
					// through to the specify-a-player message.
					if(Bukkit.getServer().getPlayer(args[1]) != null){
						if(args[2].equalsIgnoreCase("Coal")){
							
							// The tier text is stored in the lore as typed; only placement decides
							// whether it maps to an interval.
							final String tier = args[3];
							Player target = Bukkit.getServer().getPlayer(args[1]);
							
							coallore.clear();
							coallore.add(ChatColor.translateAlternateColorCodes('&', "Tier:" + tier));
							coallore.add(ChatColor.translateAlternateColorCodes('&', "Coal"));
							coalmeta.setLore(coallore);
							coal.setItemMeta(coalmeta);
							
							target.getInventory().addItem(coal);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &fYou have given a &bCoal Generator &fto &b" + target.getName()));
						}else
						if(args[2].equalsIgnoreCase("Iron")){
							// The type line written here becomes the BlockDB section name at
							// placement, since generatorBlockPlace stores the generator under
							// locations.<type line>. It therefore matches the Iron section that
							// onEnable and breakGeneratorBlock read.
							final String tier = args[3];
							Player target = Bukkit.getServer().getPlayer(args[1]);
							
							ironlore.clear();
							ironlore.add(ChatColor.translateAlternateColorCodes('&', "Tier:" + tier));
							ironlore.add(ChatColor.translateAlternateColorCodes('&', "Iron"));
							ironmeta.setLore(ironlore);
							iron.setItemMeta(ironmeta);
							
							target.getInventory().addItem(iron);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &fYou have given a &bIron Generator &fto &b" + target.getName()));
						}else
						if(args[2].equalsIgnoreCase("Gold")){
							final String tier = args[3];
							Player target = Bukkit.getServer().getPlayer(args[1]);
							
							goldlore.clear();
							goldlore.add(ChatColor.translateAlternateColorCodes('&', "Tier:" + tier));
							goldlore.add(ChatColor.translateAlternateColorCodes('&', "Gold"));
							goldmeta.setLore(goldlore);
							gold.setItemMeta(goldmeta);
							
							target.getInventory().addItem(gold);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &fYou have given a &bGold Generator &fto &b" + target.getName()));
						}else
						if(args[2].equalsIgnoreCase("Diamond")){
							final String tier = args[3];
							Player target = Bukkit.getServer().getPlayer(args[1]);
							
							diamondlore.clear();
							diamondlore.add(ChatColor.translateAlternateColorCodes('&', "Tier:" + tier));
							diamondlore.add(ChatColor.translateAlternateColorCodes('&', "Diamond"));
							diamondmeta.setLore(diamondlore);
							diamond.setItemMeta(diamondmeta);
							
							target.getInventory().addItem(diamond);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &fYou have given a &bDiamond Generator &fto &b" + target.getName()));
						}else
						if (args[2].equalsIgnoreCase("Emerald")){
							final String tier = args[3];
							Player target = Bukkit.getServer().getPlayer(args[1]);
							
							emeraldlore.clear();
							emeraldlore.add(ChatColor.translateAlternateColorCodes('&', "Tier:" + tier));
							emeraldlore.add(ChatColor.translateAlternateColorCodes('&', "Emerald"));
							emeraldmeta.setLore(emeraldlore);
							emerald.setItemMeta(emeraldmeta);
							
							target.getInventory().addItem(emerald);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &fYou have given a &bEmerald Generator &fto &b" + target.getName()));
						}else{
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &fInvalid generator type!"));
						}
					}else{
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &fSpecifify a player, generator type & tier!"));
					}
				}else{
					// Reached when four arguments are given but the first one is not give.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aCommand usage: /generator give <Player> <GenType> <Tier>"));
				}
			}else{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aCommand usage: /generator give <Player> <GenType> <Tier>"));
			}
			}else{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4You do not have permission to use this command!"));
			}
		}
		return true;
	}
		
		/**
		 * Turns a right-click with a generator item on the top face of a block into a registered
		 * generator. The tier line sets the interval, the item's type line sets the BlockDB
		 * section, and a repeating drop task is started. Items without lore, or whose first lore
		 * line lacks Tier, fail the checks below, so the event is left as it is.
		 */
		@EventHandler
		public void generatorBlockPlace(PlayerInteractEvent e){
			Player p = e.getPlayer();
			Action a = e.getAction();
			Block b = e.getClickedBlock();
			
			if(a == Action.RIGHT_CLICK_BLOCK){
				if(p.getItemInHand().getType() != Material.AIR){
					if(p.getItemInHand().hasItemMeta()){
						if(p.getItemInHand().getItemMeta().hasLore()){
							if(p.getItemInHand().getItemMeta().getLore().get(0).contains("Tier")){
								if(e.getBlockFace() == BlockFace.UP){
							
								String type = p.getItemInHand().getItemMeta().getLore().get(1);
								String tier = p.getItemInHand().getItemMeta().getLore().get(0);
								final int t;
								// Digits are tested from 1 to 5 in order and the first match wins,
								// so Tier:3 gives 10 seconds while Tier:12 gives 30 because it
								// contains 1. Text with none of these digits ends the method
								// without saving or scheduling anything, and the event is not
								// cancelled.
								if(tier.contains("1")){
									t = 30;
								}else if(tier.contains("2")){
									t = 20;
								}else if(tier.contains("3")){
									t = 10;
								}else if(tier.contains("4")){
									t = 5;
								}else if(tier.contains("5")){
									t = 1;
								}else{
									return;
								}
								
								// y is one above the clicked block, the spot the held block will
								// occupy. It is the y stored in BlockDB.yml and the one
								// breakGeneratorBlock later reads from the broken block.
								final int x = b.getX();
								final int y = (b.getY()) + 1;
								final int z = b.getZ();
								final World blockworld = b.getWorld();
								String w = b.getWorld().getName();
								
								final String genData = x + "#" + y + "#" +  z + "#" + w;
								
								// The click places no block where the spot above is taken, so nothing is saved or scheduled.
								if(blockworld.getBlockAt(x, y, z).getType() != Material.AIR){
									return;
								}
								
								// Drops spawn one block above the generator and two above the
								// clicked block; clicking the top of a block at y=63 gives a
								// generator at y=64 and drops at y=65.
								final Location loc = new Location(blockworld, x, y + 1, z);
								
								dbconfig.set("locations." + type + "." + x + "#" + y + "#" + z + "#" + w, t);
								try{
									dbconfig.save(BlockDB);
								}
								catch (IOException e1) {
									e1.printStackTrace();
								}
								
								// The event is not cancelled on this path, so the held block is
								// placed as usual at (x, y, z).
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &b" + type + " &f Generator Placed!"));
								
								// The type is matched with contains. The Coal task uses
								// dropItemNaturally, which scatters the drop slightly around loc,
								// while the other types drop at loc itself. At tier 5 the period
								// is 1 second times 20, so an item drops every 20 ticks.
								if(type.contains("Coal")){
						        	taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
						        		public void run(){
						        			blockworld.dropItemNaturally(loc, coaldrop);
						        		}
						        	}, 0L, (t) * 20);
						        	generatorsInWorld.put(genData, taskID);
								}else if(type.contains("Iron")){
						        	taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
						        		public void run(){
						        			blockworld.dropItem(loc, irondrop);
						        		}
						        	}, 0L, (t) * 20);
						        	generatorsInWorld.put(genData, taskID);
								}else if(type.contains("Gold")){
						        	taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
						        		public void run(){
						        			blockworld.dropItem(loc, golddrop);
						        		}
						        	}, 0L, (t) * 20);
						        	generatorsInWorld.put(genData, taskID);
								}else if(type.contains("Diamond")){
						        	taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
						        		public void run(){
						        			blockworld.dropItem(loc, diamonddrop);
						        		}
						        	}, 0L, (t) * 20);
						        	generatorsInWorld.put(genData, taskID);
								}else if(type.contains("Emerald")){
						        	taskID = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
						        		public void run(){
						        			blockworld.dropItem(loc, emeralddrop);
						        		}
						        	}, 0L, (t) * 20);
						        	generatorsInWorld.put(genData, taskID);
								}
							}else{
								// A generator item clicked on any face other than the top is
								// refused, and the interaction is cancelled so the block is not
								// placed there.
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &fYou can only place generators on &bTOP &fof blocks!"));
								e.setCancelled(true);
							}
							}
						}
					}
				}
			}
		}
		
		/**
		 * Undoes a placement when a generator block is broken. The block's material picks the
		 * BlockDB section, and only a block whose exact coordinates are stored there is handled.
		 * Such a block is cleared, a generator item with the saved tier is given back, the drop
		 * task is cancelled and the saved entry is deleted. Blocks of these materials that are not
		 * registered break normally.
		 */
		@EventHandler
		public void breakGeneratorBlock(BlockBreakEvent e){
			Player p = e.getPlayer();
			Block b = e.getBlock();
			
			if(b.getType() == Material.IRON_BLOCK){
				int x = b.getX();
				int y = b.getY();
				int z = b.getZ();
				String w = b.getWorld().getName();
				
				// The lookup uses the broken block's own y, which matches the y stored at
				// placement, one above the block that was clicked.
				if(dbconfig.get("locations.Iron." + x + "#" + y + "#" + z + "#" + w) != null){
					// Setting the block to air and then cancelling the event removes the block
					// without its normal drop, so the player gets only the generator item returned
					// below.
					b.setType(Material.AIR);
					e.setCancelled(true);
					
					// The saved seconds are passed back so returnGeneratorItem can rebuild the
					// matching tier line.
					returnGeneratorItem(p, dbconfig.getInt("locations.Iron." + x + "#" + y + "#" + z + "#" + w), Material.IRON_BLOCK, "Iron");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &bGenerator &fBroken!"));
					
					// The task id is looked up under the same key that placement or onEnable
					// stored, then cancelled so drops stop at this spot.
					int task = generatorsInWorld.get(x + "#" + y + "#" + z + "#" + w);
					Bukkit.getServer().getScheduler().cancelTask(task);
					
					// Setting the path to null removes the entry, and saving makes the removal
					// last across a restart.
					dbconfig.set("locations.Iron." + x + "#" + y + "#" + z + "#" + w , null);
					try {
						dbconfig.save(BlockDB);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}else{
					return;
				}
			}else
			if(b.getType() == Material.GOLD_BLOCK){
				int x = b.getX();
				int y = b.getY();
				int z = b.getZ();
				String w = b.getWorld().getName();
				
				if(dbconfig.get("locations.Gold." + x + "#" + y + "#" + z + "#" + w) != null){
					b.setType(Material.AIR);
					e.setCancelled(true);
					
					returnGeneratorItem(p, dbconfig.getInt("locations.Gold." + x + "#" + y + "#" + z + "#" + w), Material.GOLD_BLOCK, "Gold");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &bGenerator &fBroken!"));
					
					int task = generatorsInWorld.get(x + "#" + y + "#" + z + "#" + w);
					Bukkit.getServer().getScheduler().cancelTask(task);
					generatorsInWorld.remove(x + "#" + y + "#" + z + "#" + w);
					
					dbconfig.set("locations.Gold." + x + "#" + y + "#" + z + "#" + w , null);
					try {
						dbconfig.save(BlockDB);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}else{
					return;
				}
			}else
			if(b.getType() == Material.COAL_BLOCK){
				int x = b.getX();
				int y = b.getY();
				int z = b.getZ();
				String w = b.getWorld().getName();
				
				// A coal block counts as a generator only if its coordinates are stored under
				// locations.Coal. A coal block placed at coordinates saved under another type's
				// section reaches this branch but finds no entry.
				if(dbconfig.get("locations.Coal." + x + "#" + y + "#" + z + "#" + w) != null){
					b.setType(Material.AIR);
					e.setCancelled(true);
					
					returnGeneratorItem(p, dbconfig.getInt("locations.Coal." + x + "#" + y + "#" + z + "#" + w), Material.COAL_BLOCK, "Coal");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &bGenerator &fBroken!"));
					
					int task = generatorsInWorld.get(x + "#" + y + "#" + z + "#" + w);
					Bukkit.getServer().getScheduler().cancelTask(task);
					generatorsInWorld.remove(x + "#" + y + "#" + z + "#" + w);
					
					dbconfig.set("locations.Coal." + x + "#" + y + "#" + z + "#" + w , null);
					try {
						dbconfig.save(BlockDB);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}else{
					return;
				}
			}else
			if(b.getType() == Material.DIAMOND_BLOCK){
				int x = b.getX();
				int y = b.getY();
				int z = b.getZ();
				String w = b.getWorld().getName();
				
				if(dbconfig.get("locations.Diamond." + x + "#" + y + "#" + z + "#" + w) != null){
					b.setType(Material.AIR);
					e.setCancelled(true);
					
					returnGeneratorItem(p, dbconfig.getInt("locations.Diamond." + x + "#" + y + "#" + z + "#" + w), Material.DIAMOND_BLOCK, "Diamond");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &bGenerator &fBroken!"));
					
					int task = generatorsInWorld.get(x + "#" + y + "#" + z + "#" + w);
					Bukkit.getServer().getScheduler().cancelTask(task);
					generatorsInWorld.remove(x + "#" + y + "#" + z + "#" + w);
					
					dbconfig.set("locations.Diamond." + x + "#" + y + "#" + z + "#" + w , null);
					try {
						dbconfig.save(BlockDB);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}else{
					return;
				}
			}else
			if(b.getType() == Material.EMERALD_BLOCK){
				int x = b.getX();
				int y = b.getY();
				int z = b.getZ();
				String w = b.getWorld().getName();
				
				if(dbconfig.get("locations.Emerald." + x + "#" + y + "#" + z + "#" + w) != null){
					b.setType(Material.AIR);
					e.setCancelled(true);
					
					returnGeneratorItem(p, dbconfig.getInt("locations.Emerald." + x + "#" + y + "#" + z + "#" + w), Material.EMERALD_BLOCK, "Emerald");
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8(&b!&8) &bGenerator &fBroken!"));
					
					int task = generatorsInWorld.get(x + "#" + y + "#" + z + "#" + w);
					Bukkit.getServer().getScheduler().cancelTask(task);
					generatorsInWorld.remove(x + "#" + y + "#" + z + "#" + w);
					
					dbconfig.set("locations.Emerald." + x + "#" + y + "#" + z + "#" + w , null);
					try {
						dbconfig.save(BlockDB);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}else{
					return;
				}
			}
		}
		
		/**
		 * Builds a new generator item of the given block material with the same two-line lore the
		 * give command produces, tier first and type second, so generatorBlockPlace accepts it
		 * again.
		 */
		public void returnGeneratorItem(Player p, int t, Material item, String type){
			ItemStack gen = new ItemStack(item);
			ItemMeta genmeta = gen.getItemMeta();
			ArrayList<String> genlore = new ArrayList<String>();
			
			String tier = null;
			// Reverses the placement table: 1 second is tier 5, 5 is tier 4, 10 is tier 3, 20 is
			// tier 2 and 30 is tier 1. A saved 10 therefore becomes "Tier: 3", which placement
			// maps back to 10 seconds.
			if(t == 1){
				tier = "Tier: 5";
			}else if(t == 5){
				tier = "Tier: 4";
			}else if(t == 10){
				tier = "Tier: 3";
			}else if(t == 20){
				tier = "Tier: 2";
			}else if(t == 30){
				tier = "Tier: 1";
			}
			
			// The returned name always colours the type with &a, unlike the per-type colours of
			// the templates built in onEnable. Placement reads only the lore, so these items still
			// place the same way.
			genmeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&a" + type + " &4Item Generator"));
			genlore.add(ChatColor.translateAlternateColorCodes('&', tier));
			genlore.add(ChatColor.translateAlternateColorCodes('&', type));
			genmeta.setLore(genlore);
			
			gen.setItemMeta(genmeta);
			
			p.getInventory().addItem(gen);
		}
	}
