package io.galbeno.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test starts a stand-in server in a fresh folder under target/; it loads the plugin from
// target/classes by its plugin.yml, and the test types console lines as a user would.
class GeneratorsTest {
	Server server;
	World world;
	Player steve;
	File dataFolder;

	@BeforeEach
	void start() throws Exception {
		// createTempDirectory adds a random suffix, so each test gets its own data folder;
		// target/servers is created first because the temporary folder needs an existing parent.
		File folder = Files.createTempDirectory(Files.createDirectories(Path.of("target", "servers")), "server").toFile();
		server = new Server(folder, new File("target/classes"));
		server.loadPlugins();
		server.console("join Steve");
		world = server.getWorld("world");
		steve = server.getPlayer("Steve");
		// The stub places a plugin's data folder at plugins/ plus the name from its plugin.yml.
		dataFolder = new File(folder, "plugins/Generators");
	}

	FileConfiguration file(String name){
		return YamlConfiguration.loadConfiguration(new File(dataFolder, name));
	}

	static String lastMessage(CommandSender sender){
		// Colour codes are stripped so only text is compared; the sender must already have a
		// message, or get(-1) throws.
		return ChatColor.stripColor(sender.messages.get(sender.messages.size() - 1));
	}

	List<String> lore(Player player){
		return player.getInventory().items.get(0).getItemMeta().getLore();
	}

	@Test
	void firstEnableWritesConfigAndBlockDB(){
		FileConfiguration config = file("config.yml");
		assertEquals(List.of("COAL", "IRON_INGOT", "GOLD_INGOT", "DIAMOND", "EMERALD"), List.of(config.getString("drops.coalgen"), config.getString("drops.irongen"), config.getString("drops.goldgen"), config.getString("drops.diamondgen"), config.getString("drops.emeraldgen")));
		// Key order is part of the check: the stub's getKeys copies the loaded map's order, which
		// follows the file.
		assertEquals(List.of("Coal", "Iron", "Gold", "Diamond", "Emerald"), List.copyOf(file("BlockDB.yml").getConfigurationSection("locations").getKeys(false)));
	}

	@Test
	void giveHandsOutAGeneratorOrSaysWhatIsWrong() throws Exception {
		server.console("generator give Steve Gold 2");
		assertEquals(Material.GOLD_BLOCK, steve.getItemInHand().getType());
		assertEquals(List.of("Tier:2", "Gold"), lore(steve));
		assertEquals("(!) You have given a Gold Generator to Steve", lastMessage(server.console));
		server.console("join Alex");
		server.console("generator give Alex Gold 4");
		assertEquals(List.of("Tier:4", "Gold"), lore(server.getPlayer("Alex")));
		assertEquals(List.of("Tier:2", "Gold"), lore(steve));

		server.console("generator give Nobody Coal 1");
		assertEquals("(!) Specifify a player, generator type & tier!", lastMessage(server.console));
		server.console("generator give Steve Wood 1");
		assertEquals("(!) Invalid generator type!", lastMessage(server.console));
		server.console("generator take Steve Coal 1");
		assertEquals("Command usage: /generator give <Player> <GenType> <Tier>", lastMessage(server.console));
		server.console("generator give Steve");
		// The console is an operator, and every stub permission check passes for it, so none of
		// its replies may mention permission.
		assertTrue(server.console.messages.stream().noneMatch(message -> message.contains("permission")));
		server.console("as Alex generator give Steve Coal 1");
		assertEquals("You do not have permission to use this command!", lastMessage(server.getPlayer("Alex")));
		assertEquals(1, steve.getInventory().items.size());
	}

	@Test
	void placedGeneratorIsSavedAndDropsAtItsInterval() throws Exception {
		server.console("generator give Steve Coal 3");
		server.console("click Steve 0 64 0 UP");
		assertEquals("(!) Coal  Generator Placed!", lastMessage(steve));
		assertEquals(10, file("BlockDB.yml").getInt("locations.Coal.0#65#0#world"));
		assertEquals(Material.COAL_BLOCK, world.getBlockAt(0, 65, 0).getType());
		server.console("tick 200");
		// Drops land one block above the generator. The clock starts at 0, so tick 200 stops at
		// 200 with one drop, and the tick 1 after it, at 201, brings the second; a drop on the
		// first tick and then every 200 ticks fits both, and the third at 401 below.
		assertEquals(List.of("COAL at 0,66,0"), world.drops);
		server.console("tick 1");
		assertEquals(List.of("COAL at 0,66,0", "COAL at 0,66,0"), world.drops);

		server.console("generator give Steve Coal 3");
		// With the NORTH face the target is 5,64,4, stone in the flat world, so the stub places
		// nothing in any case; the test checks the reply and that no location was saved.
		server.console("click Steve 5 64 5 NORTH");
		assertEquals("(!) You can only place generators on TOP of blocks!", lastMessage(steve));
		assertEquals(1, steve.getInventory().items.size());
		assertEquals(Set.of("0#65#0#world"), file("BlockDB.yml").getConfigurationSection("locations.Coal").getKeys(false));
		// 0,65,0 already holds the coal generator, so nothing is placed; three drops in all by
		// tick 401 show that no second dropping task began.
		server.console("click Steve 0 64 0 UP");
		server.console("tick 200");
		assertEquals(List.of("COAL at 0,66,0", "COAL at 0,66,0", "COAL at 0,66,0"), world.drops);

		server.console("join Alex");
		server.console("generator give Alex Iron 9");
		server.console("click Alex 7 64 7 UP");
		assertTrue(server.getPlayer("Alex").messages.isEmpty());
		assertNull(file("BlockDB.yml").getConfigurationSection("locations.Iron"));
	}

	@Test
	void brokenGeneratorComesBackAndStops() throws Exception {
		server.console("generator give Steve Coal 3");
		server.console("click Steve 0 64 0 UP");
		server.console("tick 1");
		server.console("break Steve 0 65 0");
		assertEquals(Material.AIR, world.getBlockAt(0, 65, 0).getType());
		assertEquals(Material.COAL_BLOCK, steve.getItemInHand().getType());
		assertEquals(List.of("Tier: 3", "Coal"), lore(steve));
		assertNull(file("BlockDB.yml").get("locations.Coal.0#65#0#world"));
		server.console("tick 400");
		// An uncancelled break in the stub would also drop COAL_BLOCK at 0,65,0, so this list
		// shows the break was cancelled and the air came from the plugin's handler; the 400 ticks
		// add no coal, so the generator stopped.
		assertEquals(List.of("COAL at 0,66,0"), world.drops);

		server.console("setblock 3 65 3 IRON_BLOCK");
		server.console("break Steve 3 65 3");
		assertEquals(Material.AIR, world.getBlockAt(3, 65, 3).getType());
		assertEquals(List.of("COAL at 0,66,0", "IRON_BLOCK at 3,65,3"), world.drops);
		assertEquals(1, steve.getInventory().items.size());
	}

	@Test
	void savedGeneratorDropsAgainAfterReload() throws Exception {
		server.console("generator give Steve Iron 4");
		server.console("click Steve 0 64 0 UP");
		// The stub's reload drops the plugin's tasks and listeners before enabling it again, so
		// later drops come from what the plugin rebuilds from its saved files.
		server.console("reload");
		server.console("tick 100");
		assertEquals(1, world.drops.size());
		server.console("tick 1");
		assertEquals(2, world.drops.size());
		assertTrue(world.drops.stream().allMatch(drop -> drop.startsWith("IRON_INGOT")));
		server.console("break Steve 0 65 0");
		assertEquals(List.of("Tier: 4", "Iron"), lore(steve));
		server.console("tick 200");
		assertEquals(2, world.drops.size());
	}
}
