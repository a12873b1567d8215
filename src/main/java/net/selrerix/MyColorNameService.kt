/*
 * Keeps each player's chosen name color, stores it in players.yml as UUID-to-color-key pairs, and
 * applies it to the tab-list name. Call load() first: it creates the data file if needed, reads
 * settings through reloadSettings, then fills the color map. Each setter updates the map, rewrites
 * the file, then applies the color. Before recoloring, the player's current list name is
 * remembered so clearing can put it back. The respect-existing-list-name setting decides whether
 * the current list name or the plain account name is colored, and whether an uncaptured name is
 * left alone on restore.
 */
package net.selrerix

import net.kyori.adventure.text.Component
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import java.io.File
import java.util.Collections
import java.util.UUID

class MyColorNameService(private val plugin: JavaPlugin) {
    private val playerFile = File(plugin.dataFolder, "players.yml")
    /**
     * Holds each player's list name from before the first recolor, and the value may be null.
     * putIfAbsent keeps later captures from overwriting it with an already colored name, and only
     * clearColor removes it.
     */
    private val originalListNames = linkedMapOf<UUID, Component?>()
    // Read from the async chat thread too.
    private val storedColors = Collections.synchronizedMap(linkedMapOf<UUID, MyColorNamePalette>())

    /**
     * Holds the whole palette until reloadSettings reads the config.
     */
    private var allowedColors: List<MyColorNamePalette> = MyColorNamePalette.all()
    private var respectExistingListName = true

    fun load() {
        if (!plugin.dataFolder.exists()) {
            plugin.dataFolder.mkdirs()
        }

        if (!playerFile.exists()) {
            playerFile.parentFile.mkdirs()
            // Saving an empty configuration creates an empty file for loadConfiguration to read.
            YamlConfiguration().save(playerFile)
        }

        reloadSettings()

        val yaml = YamlConfiguration.loadConfiguration(playerFile)
        val playersSection = yaml.getConfigurationSection("players")

        // The map is cleared before the null check, so a file without a players section leaves no
        // colors.
        storedColors.clear()
        if (playersSection == null) return
        for (key in playersSection.getKeys(false)) {
            val playerId = runCatching { UUID.fromString(key) }.getOrNull() ?: continue
            val storedColor = MyColorNamePalette.parse(yaml.getString("players.$key")) ?: continue
            // Entries with a bad UUID, an unknown color or a disallowed color are dropped here.
            // The file is rebuilt from the map alone, so they vanish from it at the next save.
            val allowedColor = storedColor.takeIf { allowedColors.contains(it) } ?: continue
            storedColors[playerId] = allowedColor
        }
    }

    fun reloadSettings() {
        val configuredColors = plugin.config.getStringList("allowed-colors")
            .map(MyColorNamePalette::normalize)
            .toSet()

        // If no configured name yields a palette color, every color stays allowed rather than
        // none. Colors already in the map are not re-checked here.
        allowedColors = MyColorNamePalette.allowed(configuredColors).ifEmpty {
            MyColorNamePalette.all()
        }
        respectExistingListName = plugin.config.getBoolean("respect-existing-list-name", true)
    }

    fun allowedColors(): List<MyColorNamePalette> = allowedColors

    fun isAllowed(color: MyColorNamePalette): Boolean = allowedColors.contains(color)

    fun currentColor(player: Player): MyColorNamePalette? = storedColors[player.uniqueId]

    fun setColor(player: Player, color: MyColorNamePalette) {
        // A disallowed color is ignored silently, with nothing stored or saved.
        if (!isAllowed(color)) return

        captureOriginalListName(player)
        storedColors[player.uniqueId] = color
        saveStoredColors()
        applyToPlayer(player)
    }

    /**
     * All entries are stored first, then the file is written once and the colors applied, so three
     * players cost one save instead of three.
     */
    fun setColors(players: Collection<Player>, color: MyColorNamePalette) {
        if (!isAllowed(color)) return

        for (player in players) {
            captureOriginalListName(player)
            storedColors[player.uniqueId] = color
        }

        saveStoredColors()
        for (player in players) {
            applyToPlayer(player)
        }
    }

    fun clearColor(player: Player) {
        val uuid = player.uniqueId
        storedColors.remove(uuid)
        saveStoredColors()
        // This must run before the entry is removed, because restoreOriginalListName reads it.
        restoreOriginalListName(player)
        originalListNames.remove(uuid)
    }

    fun applyStoredColor(player: Player) {
        if (player.uniqueId in storedColors) {
            applyToPlayer(player)
            return
        }

        restoreOriginalListName(player)
    }

    fun applyToPlayer(player: Player) {
        val color = currentColor(player) ?: return
        captureOriginalListName(player)
        val baseName = if (respectExistingListName) {
            player.playerListName()
        } else {
            Component.text(player.name)
        }
        // In respect mode the current list name, possibly set by other plugins or already colored,
        // is recolored in place.
        player.playerListName(baseName.color(color.textColor()))
    }

    fun restoreOriginalListName(player: Player) {
        val uuid = player.uniqueId
        if (originalListNames.containsKey(uuid)) {
            player.playerListName(originalListNames[uuid])
            return
        }

        // Nothing was captured, so the list name that other plugins set is kept as it is.
        if (respectExistingListName) {
            return
        }

        // With respect off and nothing captured, the list name is reset to the plain account name.
        player.playerListName(Component.text(player.name))
    }

    fun colorize(component: Component, color: MyColorNamePalette): Component {
        return component.color(color.textColor())
    }

    fun colorizeText(text: String, color: MyColorNamePalette): Component {
        return Component.text(text).color(color.textColor())
    }

    /**
     * The whole file is rebuilt from the map on each call, so players missing from the map are
     * removed from it.
     */
    fun saveStoredColors() {
        val yaml = YamlConfiguration()
        for ((playerId, color) in storedColors) {
            yaml.set("players.$playerId", color.key)
        }
        yaml.save(playerFile)
    }

    private fun captureOriginalListName(player: Player) {
        originalListNames.putIfAbsent(player.uniqueId, player.playerListName())
    }
}
