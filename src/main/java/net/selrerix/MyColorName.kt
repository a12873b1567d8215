/*
 * Bukkit plugin entry point that saves the default config, builds messages, loads the service,
 * then wires a dialog, command and event listener around them. The command is added straight to
 * the server command map; on disable each online player's original list name is restored.
 */
package net.selrerix

import java.util.Locale

import org.bukkit.command.CommandSender
import org.bukkit.command.defaults.BukkitCommand
import org.bukkit.plugin.java.JavaPlugin

import net.selrerix.i18n.MyColorNameMessages

class MyColorName : JavaPlugin() {
    private lateinit var messages: MyColorNameMessages
    private lateinit var service: MyColorNameService
    private lateinit var dialog: MyColorNameDialog

    override fun onEnable() {
        saveDefaultConfig()

        messages = MyColorNameMessages(this)
        service = MyColorNameService(this)
        // Loading before building the dialog and logging means the enabled message reports the
        // allowed-color count after load.
        service.load()
        dialog = MyColorNameDialog(service, messages)

        registerCommand("mycolorname", MyColorNameCommand(this, messages, service, dialog))

        server.pluginManager.registerEvents(MyColorNameListener(this, service), this)
        logger.info(messages.text(Locale.ENGLISH, "plugin.enabled", "count" to service.allowedColors().size.toString()))
    }

    override fun onDisable() {
        // If enabling failed before the service was assigned, reading it would throw
        // UninitializedPropertyAccessException.
        if (!this::service.isInitialized) {
            return
        }
        for (player in server.onlinePlayers) {
            service.restoreOriginalListName(player)
        }
    }

    private fun registerCommand(name: String, executor: MyColorNameCommand) {
        // Both execution and tab completion delegate to the same executor; the command has no
        // aliases.
        val command = object : BukkitCommand(name, "Open the color dialog or change a nickname color", "/mycolorname [color|help|list|reset|set|all]", emptyList()) {
            override fun execute(sender: CommandSender, commandLabel: String, args: Array<String>): Boolean = executor.onCommand(sender, this, commandLabel, args)

            override fun tabComplete(sender: CommandSender, alias: String, args: Array<String>): List<String> {
                return executor.onTabComplete(sender, this, alias, args)
            }
        }
        // The lowercased plugin name becomes the fallback prefix, e.g. "prefix:mycolorname".
        server.commandMap.register(pluginMeta.name.lowercase(), command)
    }
}
