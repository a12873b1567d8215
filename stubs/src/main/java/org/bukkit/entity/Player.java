// Stand-in for the Paper API: an online player.
package org.bukkit.entity;

import java.util.Locale;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    UUID getUniqueId();

    Locale locale();

    /** The name shown in the tab list: the one set, or the player's name when none is. */
    Component playerListName();

    /** Sets the tab list name; null shows the player's name again. */
    void playerListName(Component name);
}
