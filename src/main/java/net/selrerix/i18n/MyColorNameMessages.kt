/*
 * Loads one properties bundle per language from the plugin's resources and turns message keys into
 * localized strings or MiniMessage components. The sender overloads pick a locale, the player's
 * client locale or English for anything else, then delegate to the locale overloads. text() looks
 * the key up in the chosen language, falls back to English and then to the key itself, and then
 * fills in {name} placeholders. component() parses that string as MiniMessage, and colorName()
 * looks up "color.<key>".
 */
package net.selrerix.i18n

import net.selrerix.MyColorNamePalette
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.plugin.java.JavaPlugin
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.Properties

class MyColorNameMessages(private val plugin: JavaPlugin) {
    private val miniMessage: MiniMessage = MiniMessage.miniMessage()
    /**
     * Bundles load once, at construction. A missing resource throws and the messages cannot be
     * created.
     */
    private val bundles = MyColorNameLanguage.entries.associateWith { language ->
        loadBundle("lang/messages_${language.code}.properties")
    }

    fun locale(sender: CommandSender): Locale {
        return if (sender is Player) {
            sender.locale()
        } else {
            Locale.ENGLISH
        }
    }

    fun text(sender: CommandSender, key: String, vararg placeholders: Pair<String, String>): String {
        return text(locale(sender), key, *placeholders)
    }

    fun text(locale: Locale, key: String, vararg placeholders: Pair<String, String>): String {
        val language = MyColorNameLanguage.from(locale)
        // A key missing in FR but present in EN gives the English text, and a key "x" missing from
        // both gives "x".
        val fallback = bundles[MyColorNameLanguage.EN]?.getProperty(key) ?: key
        val template = bundles[language]?.getProperty(key) ?: fallback
        // If a placeholder name appears twice, toMap keeps the last value.
        return applyPlaceholders(template, placeholders.toMap())
    }

    fun component(sender: CommandSender, key: String, vararg placeholders: Pair<String, String>): Component {
        return component(locale(sender), key, *placeholders)
    }

    fun component(locale: Locale, key: String, vararg placeholders: Pair<String, String>): Component {
        // Placeholders are substituted before parsing, so tags inside placeholder values are
        // parsed as MiniMessage too.
        return miniMessage.deserialize(text(locale, key, *placeholders))
    }

    fun colorName(sender: CommandSender, color: MyColorNamePalette): String {
        return colorName(locale(sender), color)
    }

    fun colorName(locale: Locale, color: MyColorNamePalette): String {
        return text(locale, "color.${color.key}")
    }

    private fun loadBundle(resourcePath: String): Properties {
        val resource = plugin.getResource(resourcePath)
            ?: throw IllegalStateException("Missing resource bundle: $resourcePath")

        // The UTF-8 reader replaces the ISO-8859-1 decoding that Properties.load(InputStream)
        // would use, and use closes both streams.
        return resource.use { input ->
            InputStreamReader(input, StandardCharsets.UTF_8).use { reader ->
                Properties().apply { load(reader) }
            }
        }
    }

    private fun applyPlaceholders(template: String, placeholders: Map<String, String>): String {
        var resolved = template
        for ((key, value) in placeholders) {
            // This is a plain replace in map order. "{color} set" with color→"red" becomes "red
            // set", and a later placeholder can also match inside a value inserted earlier.
            resolved = resolved.replace("{$key}", value)
        }
        return resolved
    }
}
