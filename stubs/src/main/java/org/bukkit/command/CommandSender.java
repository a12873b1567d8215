// Stand-in for the Paper API: whoever runs a command, a player or the console.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String name);

    /** Parses the MiniMessage text and sends the result. */
    void sendRichMessage(String message);
}
