// Stand-in for the Paper API: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yaml = new Yaml().load(stream);
        name = (String) yaml.get("name");
        main = (String) yaml.get("main");
        Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) yaml.getOrDefault("permissions", Map.of());
        permissions.forEach((permission, entry) -> permissionDefaults.put(permission, String.valueOf(entry.get("default"))));
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    /** Whether a player holds the permission by default: "true", "false", "op" and "not op"; undeclared ones are for ops only. */
    public boolean grants(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "op" -> op;
            case "not op" -> !op;
            default -> false;
        };
    }
}
