/*
 * Stand-in for the Bukkit API's JavaPlugin and Plugin, written for this project. The data folder is
 * set before the plugin's own constructor runs, as on a real server.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private static File nextDataFolder;
	private static URLClassLoader nextLoader;

	private final File dataFolder = nextDataFolder;
	private final URLClassLoader loader = nextLoader;
	private FileConfiguration config;

	// How the server creates a plugin: its data folder and class loader are there for its constructor.
	public static JavaPlugin create(Class<? extends JavaPlugin> main, File dataFolder, URLClassLoader loader) throws ReflectiveOperationException {
		nextDataFolder = dataFolder;
		nextLoader = loader;
		return main.getDeclaredConstructor().newInstance();
	}

	public File getDataFolder(){
		return dataFolder;
	}

	// config.yml of the data folder, with the plugin's own config.yml as defaults.
	public FileConfiguration getConfig(){
		if(config == null){
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			URL defaults = loader.findResource("config.yml");
			if(defaults != null){
				YamlConfiguration defaultConfig = new YamlConfiguration();
				try(InputStream in = defaults.openStream()){
					defaultConfig.load(in);
				}catch(IOException e){
					e.printStackTrace();
				}
				config.setDefaults(defaultConfig);
			}
		}
		return config;
	}

	public void saveConfig(){
		try{
			getConfig().save(new File(dataFolder, "config.yml"));
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
