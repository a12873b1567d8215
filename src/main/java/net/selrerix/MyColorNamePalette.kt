/*
 * Defines the sixteen named chat colors and resolves free-form player input to one of them. Each
 * entry has its own alias set, and a shared lookup map is built from those sets. Input is
 * normalized by trimming, lowercasing and turning hyphens into underscores before lookup.
 */
package net.selrerix

import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.format.TextColor

enum class MyColorNamePalette(
    val key: String,
    private val displayName: String,
    val color: NamedTextColor,
    vararg aliases: String,
) {
    BLACK("black", "Black", NamedTextColor.BLACK),
    DARK_BLUE("dark_blue", "Dark Blue", NamedTextColor.DARK_BLUE),
    DARK_GREEN("dark_green", "Dark Green", NamedTextColor.DARK_GREEN),
    DARK_AQUA("dark_aqua", "Dark Aqua", NamedTextColor.DARK_AQUA),
    DARK_RED("dark_red", "Dark Red", NamedTextColor.DARK_RED),
    DARK_PURPLE("dark_purple", "Dark Purple", NamedTextColor.DARK_PURPLE),
    GOLD("gold", "Gold", NamedTextColor.GOLD),
    GRAY("gray", "Gray", NamedTextColor.GRAY, "grey"),
    DARK_GRAY("dark_gray", "Dark Gray", NamedTextColor.DARK_GRAY, "dark_grey"),
    BLUE("blue", "Blue", NamedTextColor.BLUE),
    GREEN("green", "Green", NamedTextColor.GREEN),
    AQUA("aqua", "Aqua", NamedTextColor.AQUA),
    RED("red", "Red", NamedTextColor.RED),
    LIGHT_PURPLE("light_purple", "Light Purple", NamedTextColor.LIGHT_PURPLE, "pink", "magenta"),
    YELLOW("yellow", "Yellow", NamedTextColor.YELLOW),
    WHITE("white", "White", NamedTextColor.WHITE),
    ;

    /**
     * Here aliases is the vararg constructor parameter, not this property. The set collapses
     * duplicates, so GRAY ends up as {"gray", "grey"}.
     */
    private val aliases = buildSet {
        add(key)
        add(key.replace('_', '-'))
        add(name.lowercase())
        add(displayName.lowercase().replace(' ', '_'))
        aliases.forEach { alias -> add(alias.lowercase().replace('-', '_')) }
    }

    fun matches(input: String): Boolean = aliases.contains(normalize(input))

    fun label(): String = displayName
    fun textColor(): TextColor = color

    companion object {
        /**
         * Every alias of every entry is mapped to the entry that owns it.
         */
        private val LOOKUP = buildMap {
            MyColorNamePalette.entries.forEach { palette -> palette.aliases.forEach { alias -> put(alias, palette) } }
        }

        /**
         * Null or blank input yields null. Otherwise, for example, " Dark-Grey " normalizes to
         * "dark_grey" and returns DARK_GRAY.
         */
        fun parse(input: String?): MyColorNamePalette? {
            if (input.isNullOrBlank()) {
                return null
            }
            return LOOKUP[normalize(input)]
        }

        fun all(): List<MyColorNamePalette> = entries.toList()

        /**
         * An empty set means no restriction. Otherwise only exact key matches pass, aliases are
         * ignored, and declaration order is kept.
         */
        fun allowed(allowedKeys: Set<String>): List<MyColorNamePalette> {
            if (allowedKeys.isEmpty()) {
                return all()
            }
            return entries.filter { allowedKeys.contains(it.key) }
        }

        fun normalize(input: String): String = input.trim().lowercase().replace('-', '_')
    }
}
