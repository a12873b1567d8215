// Stand-in for the Paper API: a YAML file read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {
    public YamlConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** The file's contents; a file that is missing or unreadable gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (InputStream stream = Files.newInputStream(file.toPath())) {
            return load(stream);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration load(InputStream stream) {
        YamlConfiguration configuration = new YamlConfiguration();
        Map<?, ?> loaded = new Yaml().load(stream);
        if (loaded != null) {
            loaded.forEach((key, value) -> configuration.values.put(String.valueOf(key), value));
        }
        return configuration;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // No parent folders are created here, unlike Bukkit, which makes them before writing.
        Files.writeString(file.toPath(), values.isEmpty() ? "" : new Yaml(options).dump(values));
    }
}
