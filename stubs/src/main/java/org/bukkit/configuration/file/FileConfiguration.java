/*
 * Stand-in for the Bukkit API's FileConfiguration, ConfigurationSection and their options, written
 * for this project. Sections are maps nested by dotted path; files are read and written as YAML
 * through snakeyaml.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	Map<String, Object> map;
	FileConfiguration defaults;
	boolean copyDefaults;

	FileConfiguration(Map<String, Object> map){
		this.map = map;
	}

	public void load(InputStream in){
		Object data = new Yaml().load(in);
		// A top level that is not a map, such as a plain string, gives an empty configuration
		// here, where Bukkit's loader throws an InvalidConfigurationException.
		map = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<String, Object>();
	}

	public void setDefaults(FileConfiguration defaults){
		this.defaults = defaults;
	}

	public FileConfiguration options(){
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults){
		this.copyDefaults = copyDefaults;
		return this;
	}

	public Object get(String path){
		Object value = map;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public FileConfiguration getConfigurationSection(String path){
		Object value = get(path);
		// A section made here carries no defaults, so reads through it do not fall back to them as
		// Bukkit's sections do.
		return value instanceof Map ? new FileConfiguration((Map<String, Object>) value) : null;
	}

	// Only the child keys: a deep listing is not stood in for.
	public Set<String> getKeys(boolean deep){
		return new LinkedHashSet<String>(map.keySet());
	}

	// A value that is not a section on the way is replaced by a section; null removes.
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for(int i = 0; i < keys.length - 1; i++){
			if(!(section.get(keys[i]) instanceof Map)){
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if(value == null){
			section.remove(keys[keys.length - 1]);
		}else{
			section.put(keys[keys.length - 1], value);
		}
	}

	public void save(File file) throws IOException {
		if(copyDefaults && defaults != null){
			copyMissing(defaults.map, map);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = new FileWriter(file)){
			new Yaml(options).dump(map, writer);
		}
	}

	static void copyMissing(Map<String, Object> from, Map<String, Object> to){
		for(Map.Entry<String, Object> entry : from.entrySet()){
			Object value = entry.getValue();
			if(!to.containsKey(entry.getKey())){
				to.put(entry.getKey(), value instanceof Map ? new LinkedHashMap<String, Object>() : value);
			}
			if(value instanceof Map && to.get(entry.getKey()) instanceof Map){
				copyMissing((Map<String, Object>) value, (Map<String, Object>) to.get(entry.getKey()));
			}
		}
	}
}
