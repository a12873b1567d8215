// Stand-in for the Paper API: what the server knows a plugin by.
package org.bukkit.plugin;

public interface Plugin {
}
