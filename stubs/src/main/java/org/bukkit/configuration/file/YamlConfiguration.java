/*
 * Stand-in for the Bukkit API's YamlConfiguration, written for this project: a missing file gives
 * an empty configuration.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

public class YamlConfiguration extends FileConfiguration {
	public YamlConfiguration(){
		super(new LinkedHashMap<String, Object>());
	}

	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists()){
			try(InputStream in = new FileInputStream(file)){
				config.load(in);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return config;
	}
}
