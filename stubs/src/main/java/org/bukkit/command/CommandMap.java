// Stand-in for the Paper API: the server's table of commands.
package org.bukkit.command;

public interface CommandMap {
    /** Registers the command under its name and aliases, and each also as "fallbackPrefix:label". */
    boolean register(String fallbackPrefix, Command command);
}
