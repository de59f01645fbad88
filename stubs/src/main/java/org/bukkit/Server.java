/*
 * Stand-in for a Minecraft server with the Bukkit API, written for this project; the API's Server,
 * PluginManager and BukkitScheduler are folded into it. It loads the plugins of plugins/ from their
 * plugin.yml, keeps one flat world named "world" and its players, runs the plugins' tasks as its
 * ticks advance and takes console lines from standard input. Run it from the server's folder:
 *   java -cp 'stubs/target/classes:stubs/target/lib/*' org.bukkit.Server
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final File folder;
	final File[] pluginFiles;
	final World world = new World("world");
	final Map<String, Player> players = new LinkedHashMap<String, Player>();
	public final CommandSender console = new CommandSender("CONSOLE", true);
	final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<Listener, JavaPlugin>();
	final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	long currentTick;
	int lastTaskId;

	static class Task {
		JavaPlugin plugin;
		Runnable runnable;
		long nextTick, period;
	}

	// With no plugin files given, every jar in plugins/ of the folder is loaded.
	public Server(File folder, File... pluginFiles){
		this.folder = folder;
		this.pluginFiles = pluginFiles;
		// A new server replaces the last one here, where Bukkit refuses to set its server twice.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.loadPlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null){
			try{
				if(!server.console(line)){
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		System.out.println("Server stopped");
	}

	public void loadPlugins() throws Exception {
		File[] files = pluginFiles.length > 0 ? pluginFiles : new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for(File file : files == null ? new File[0] : files){
			URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, Server.class.getClassLoader());
			Map<String, Object> description;
			try(InputStream in = loader.findResource("plugin.yml").openStream()){
				description = new Yaml().load(in);
			}
			String name = (String) description.get("name");
			Class<? extends JavaPlugin> main = loader.loadClass((String) description.get("main")).asSubclass(JavaPlugin.class);
			JavaPlugin plugin = JavaPlugin.create(main, new File(folder, "plugins/" + name), loader);
			plugins.add(plugin);
			Object pluginCommands = description.get("commands");
			if(pluginCommands instanceof Map){
				for(Object command : ((Map<?, ?>) pluginCommands).keySet()){
					// Only command names are mapped; Bukkit also registers the aliases a
					// plugin.yml lists.
					commands.put(command.toString().toLowerCase(), plugin);
				}
			}
			System.out.println("Enabling " + name);
			plugin.onEnable();
		}
	}

	// Runs one console line; false once the server is to stop.
	public boolean console(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		switch(words[0]){
		case "":
			break;
		case "stop":
			return false;
		case "join":
			players.put(words[1], new Player(words[1]));
			System.out.println(words[1] + " joined the game");
			break;
		case "op":
			getPlayer(words[1]).setOp(true);
			break;
		case "as":
			runCommand(getPlayer(words[1]), line.trim().split("\\s+", 3)[2]);
			break;
		case "click":
			click(getPlayer(words[1]), block(words, 2), BlockFace.valueOf(words[5].toUpperCase()));
			break;
		case "break":
			breakBlock(getPlayer(words[1]), block(words, 2));
			break;
		case "setblock":
			block(words, 1).setType(Material.valueOf(words[4].toUpperCase()));
			break;
		case "inventory":
			for(ItemStack item : getPlayer(words[1]).getInventory().items){
				String name = item.getItemMeta().getDisplayName();
				List<String> lore = item.getItemMeta().getLore();
				System.out.println(item.getType() + (name == null ? "" : " \"" + ChatColor.stripColor(name) + "\"") + (lore == null ? "" : " " + lore));
			}
			break;
		case "tick":
			tick(Integer.parseInt(words[1]));
			break;
		case "reload":
			reload();
			break;
		default:
			runCommand(console, line.trim());
		}
		return true;
	}

	Block block(String[] words, int from){
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	public void runCommand(CommandSender sender, String commandLine){
		String[] words = commandLine.split("\\s+");
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(name);
		if(plugin == null){
			sender.sendMessage("Unknown command: " + words[0]);
			return;
		}
		// The result of onCommand is ignored and no plugin.yml permission is checked, while Bukkit
		// tests the command's permission first and sends its usage text when onCommand returns
		// false.
		plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	// A right-click on a face of a block: unless the event is cancelled, a block in hand is placed against that face where it finds air.
	void click(Player player, Block block, BlockFace face) throws Exception {
		PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, face);
		callEvent(event);
		ItemStack hand = player.getItemInHand();
		Block target = world.getBlockAt(block.getX() + face.modX, block.getY() + face.modY, block.getZ() + face.modZ);
		if(!event.isCancelled() && hand.getType().isBlock() && target.getType() == Material.AIR){
			// No BlockPlaceEvent is fired for this placement, unlike on a real server.
			target.setType(hand.getType());
			player.getInventory().items.remove(0);
		}
	}

	void breakBlock(Player player, Block block) throws Exception {
		BlockBreakEvent event = new BlockBreakEvent(block, player);
		callEvent(event);
		if(!event.isCancelled()){
			Material type = block.getType();
			block.setType(Material.AIR);
			// Any broken block drops itself, stone as stone, where a real server drops by block
			// type, such as cobblestone for stone.
			world.dropItemNaturally(new Location(world, block.getX(), block.getY(), block.getZ()), new ItemStack(type));
		}
	}

	void callEvent(Object event) throws Exception {
		for(Listener listener : new ArrayList<Listener>(listeners.keySet())){
			for(Method method : listener.getClass().getMethods()){
				// Handlers run in registration order with no priorities or ignoreCancelled, and
				// getMethods sees only public ones, where Bukkit also takes a listener's
				// non-public handlers.
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)){
					method.invoke(listener, event);
				}
			}
		}
	}

	public void tick(int ticks){
		for(int i = 0; i < ticks; i++){
			currentTick++;
			for(Task task : new ArrayList<Task>(tasks.values())){
				if(task.nextTick <= currentTick && tasks.containsValue(task)){
					task.nextTick = currentTick + task.period;
					task.runnable.run();
				}
			}
		}
	}

	// The plugins are disabled and their tasks and listeners dropped; then they are loaded and enabled again.
	public void reload() throws Exception {
		for(JavaPlugin plugin : plugins){
			plugin.onDisable();
			tasks.values().removeIf(task -> task.plugin == plugin);
			listeners.values().removeIf(owner -> owner == plugin);
		}
		plugins.clear();
		commands.clear();
		loadPlugins();
	}

	public Player getPlayer(String name){
		return players.get(name);
	}

	public World getWorld(String name){
		return world.getName().equals(name) ? world : null;
	}

	public Server getPluginManager(){
		return this;
	}

	public Server getScheduler(){
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin){
		listeners.put(listener, plugin);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period){
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.nextTick = currentTick + delay;
		task.period = Math.max(period, 1);
		tasks.put(++lastTaskId, task);
		return lastTaskId;
	}

	public void cancelTask(int id){
		tasks.remove(id);
	}
}
