/*
 * Implements the mycolorname chat command and its tab completion for players and the console. Each
 * call resolves the sender's locale, dispatches on the lowercased first argument, checks a
 * permission node, and then delegates color changes to the service. All feedback is built as
 * Adventure components and sent through a single send helper. Color arguments always pass through
 * parseColor, which rejects input that either fails to parse or is not allowed by the service.
 */
package net.selrerix

import net.selrerix.i18n.MyColorNameMessages
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.event.ClickEvent
import net.kyori.adventure.text.event.HoverEvent
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.minimessage.MiniMessage
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player
import java.util.Locale

/** Adventure-based command. Tab completion offers subcommands, allowed color keys and online player names. */
class MyColorNameCommand(
    private val plugin: MyColorName,
    private val messages: MyColorNameMessages,
    private val service: MyColorNameService,
    private val dialog: MyColorNameDialog
) : CommandExecutor, TabCompleter {
    /**
     * Shared serializer that turns built components back into MiniMessage markup for
     * sendRichMessage.
     */
    private val miniMessage = MiniMessage.miniMessage()

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean {
        // The locale is resolved once here, but several replies below resolve it again from the
        // sender or target passed to messages.text.
        val locale = messages.locale(sender)
        // With no arguments, a permitted player gets the dialog and anyone else gets help; a
        // player without mycolorname.use only gets the no-permission error.
        if (args.isEmpty()) {
            if (sender is Player) {
                if (sender.hasPermission("mycolorname.use")) {
                    // Help is the fallback whenever dialog.open returns false.
                    if (!dialog.open(sender)) sendHelp(sender, locale)
                } else {
                    sendNoPermission(sender)
                }
            } else {
                sendHelp(sender, locale)
            }
            return true
        }
        // Aliases share branches, so "off", "none" and "clear" behave exactly like "reset", and
        // any unmatched word is treated as a color key.
        when (args[0].lowercase()) {
            "help", "?" -> {
                sendHelp(sender, locale)
                return true
            }
            "list" -> {
                sendColorList(sender, locale)
                return true
            }
            "reset", "off", "none", "clear" -> {
                // Reset needs a player because the service clears the color of the sender itself.
                if (sender !is Player) {
                    sendPlayerOnly(sender)
                    return true
                }
                if (!sender.hasPermission("mycolorname.reset")) {
                    sendNoPermission(sender)
                    return true
                }
                service.clearColor(sender)
                sendInfo(sender, messages.text(locale, "command.reset_success"))
                return true
            }
            "set" -> {
                if (!sender.hasPermission("mycolorname.admin")) {
                    sendNoPermission(sender)
                    return true
                }
                // Set needs both a player name and a color, so "/mycolorname set Alex" has two
                // arguments and fails here.
                if (args.size < 3) {
                    sendError(sender, messages.text(locale, "command.usage_set"))
                    return true
                }
                // The name must match an online player exactly; otherwise the branch reports the
                // name and stops before any color parsing.
                val target = plugin.server.getPlayerExact(args[1]) ?: run {
                    sendError(sender, messages.text(locale, "command.player_not_found", "player" to args[1]))
                    return true
                }
                // parseColor has already sent its own error and hint when it returns null.
                val color = parseColor(args[2], sender) ?: return true
                service.setColor(target, color)
                sendInfo(sender, messages.text(locale, "command.color_target", "player" to target.name, "color" to messages.colorName(locale, color)))
                // The target is told who changed their color only when it differs from the sender,
                // so self-targeting produces a single message.
                if (target != sender) sendInfo(target, messages.text(target, "command.color_target_changed", "sender" to sender.name))
                return true
            }
            "all" -> {
                if (!sender.hasPermission("mycolorname.admin")) {
                    sendNoPermission(sender)
                    return true
                }
                if (args.size < 2) {
                    sendError(sender, messages.text(locale, "command.usage_all"))
                    return true
                }
                val color = parseColor(args[1], sender) ?: return true
                // Copying the online players into a list fixes one set, so the count reported and
                // the players notified match those the service updated.
                val targets = plugin.server.onlinePlayers.toList()
                service.setColors(targets, color)
                sendInfo(sender, messages.text(locale, "command.color_all", "count" to targets.size.toString(), "color" to messages.colorName(locale, color)))
                targets.filter { it != sender }.forEach {
                    sendInfo(it, messages.text(it, "command.color_target_changed", "sender" to sender.name))
                }
                return true
            }
            else -> {
                // The permission check comes before the player check, so a console sender lacking
                // mycolorname.change gets the no-permission message.
                if (!sender.hasPermission("mycolorname.change")) {
                    sendNoPermission(sender)
                    return true
                }
                if (sender !is Player) {
                    sendPlayerOnly(sender)
                    return true
                }
                val color = parseColor(args[0], sender) ?: return true
                service.setColor(sender, color)
                // This reply uses the sender's own locale for both the template and the color
                // name.
                sendInfo(sender, messages.text(sender, "command.color_self", "color" to messages.colorName(sender, color)))
                return true
            }
        }
    }

    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<String>): List<String> {
        // The first argument is lowercased for matching, and an empty string when absent, which
        // matches every candidate.
        val first = args.getOrNull(0)?.lowercase() ?: ""
        val colorKeys = service.allowedColors().map { it.key }
        return when (args.size) {
            // Typing "s" yields "set" plus any color key starting with "s"; distinct drops a color
            // key equal to a subcommand name.
            0, 1 -> (listOf("help", "list", "reset", "set", "all").filter { it.startsWith(first) } + colorKeys.filter { it.startsWith(first) }).distinct()
            // Matching on the second argument ignores case, unlike the first-argument match above.
            2 -> when (first) {
                "set" -> plugin.server.onlinePlayers.map { it.name }.filter { it.startsWith(args[1], true) }
                "all" -> colorKeys.filter { it.startsWith(args[1], true) }
                else -> emptyList()
            }
            // The third argument completes only for set, where it is the color.
            3 -> if (first == "set") colorKeys.filter { it.startsWith(args[2], true) } else emptyList()
            else -> emptyList()
        }
    }

    /**
     * Suggest actions prefill the chat box for lines that need more arguments, while run actions
     * execute complete commands directly.
     */
    private fun sendHelp(sender: CommandSender, locale: Locale) {
        send(sender, messages.component(locale, "help.header"))
        send(sender, localizedHelpLine(locale, "help.self", ClickEvent.suggestCommand("/mycolorname ")))
        send(sender, localizedHelpLine(locale, "help.admin.set", ClickEvent.suggestCommand("/mycolorname set ")))
        send(sender, localizedHelpLine(locale, "help.admin.all", ClickEvent.suggestCommand("/mycolorname all ")))
        send(sender, localizedHelpLine(locale, "help.dialog", ClickEvent.runCommand("/mycolorname")))
        send(sender, localizedHelpLine(locale, "help.list", ClickEvent.runCommand("/mycolorname list")))
        send(sender, localizedHelpLine(locale, "help.reset", ClickEvent.runCommand("/mycolorname reset")))
        // The header and the inline comma-separated color list are sent as one line.
        send(sender, messages.component(locale, "help.available_colors").append(formatAllowedColors(locale)))
    }

    /**
     * Unlike the inline list in help, each allowed color gets its own line with a swatch, and
     * clicking it prefills the self-color command.
     */
    private fun sendColorList(sender: CommandSender, locale: Locale) {
        send(sender, messages.component(locale, "help.available_colors"))
        for (color in service.allowedColors()) {
            val name = messages.colorName(locale, color)
            send(
                sender,
                Component.text("■ ", color.color)
                    .append(Component.text(name, NamedTextColor.WHITE))
                    .clickEvent(ClickEvent.suggestCommand("/mycolorname ${color.key}"))
                    .hoverEvent(HoverEvent.showText(messages.component(locale, "dialog.color.tooltip", "color" to name)))
            )
        }
    }

    private fun formatAllowedColors(locale: Locale): Component {
        val colors = service.allowedColors()
        // An empty allowed set shows a red placeholder instead of an empty line.
        if (colors.isEmpty()) return Component.text(messages.text(locale, "command.none"), NamedTextColor.RED)
        var component = Component.empty()
        // A separator goes before every entry except the first, so three colors A, B, C render as
        // "A, B, C".
        colors.forEachIndexed { index, color ->
            if (index > 0) component = component.append(Component.text(", ", NamedTextColor.DARK_GRAY))
            component = component.append(
                Component.text(messages.colorName(locale, color), color.color)
                    .clickEvent(ClickEvent.suggestCommand("/mycolorname ${color.key}"))
                    .hoverEvent(HoverEvent.showText(messages.component(locale, "dialog.color.tooltip", "color" to messages.colorName(locale, color))))
            )
        }
        return component
    }

    private fun sendNoPermission(sender: CommandSender) {
        sendError(sender, messages.text(sender, "command.no_permission"))
    }

    private fun sendPlayerOnly(sender: CommandSender) {
        sendError(sender, messages.text(sender, "command.player_only"))
    }

    private fun sendInfo(sender: CommandSender, message: String) = send(sender, Component.text(message, NamedTextColor.GREEN))

    private fun sendHint(sender: CommandSender, message: String) = send(sender, Component.text(message, NamedTextColor.GRAY))

    private fun sendError(sender: CommandSender, message: String) = send(sender, Component.text(message, NamedTextColor.RED))

    private fun parseColor(input: String, sender: CommandSender): MyColorNamePalette? {
        val color = MyColorNamePalette.parse(input)
        // Parsing alone is not enough: a known palette entry that the service disallows is
        // reported as invalid, exactly like unknown input.
        if (color != null && service.isAllowed(color)) return color
        sendError(sender, messages.text(sender, "command.invalid_color", "input" to input))
        sendHint(sender, messages.text(sender, "command.use_list"))
        return null
    }

    /**
     * The hover text repeats the line's own localized text.
     */
    private fun localizedHelpLine(locale: Locale, key: String, clickEvent: ClickEvent): Component =
        messages.component(locale, key)
            .clickEvent(clickEvent)
            .hoverEvent(HoverEvent.showText(messages.component(locale, key)))

    /**
     * Serializing to MiniMessage and sending as rich text keeps the colors, click actions and
     * hovers set on the component.
     */
    private fun send(sender: CommandSender, component: Component) {
        sender.sendRichMessage(miniMessage.serialize(component))
    }
}
