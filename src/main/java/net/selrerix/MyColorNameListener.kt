/*
 * Hooks player join and chat. On join, the stored color is reapplied one tick later. In chat, the
 * sender's display name is recolored only when the service reports a current color.
 */
package net.selrerix

import io.papermc.paper.event.player.AsyncChatEvent

import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent

class MyColorNameListener(
    private val plugin: MyColorName,
    private val service: MyColorNameService,
) : Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    fun onJoin(event: PlayerJoinEvent) {
        plugin.server.scheduler.runTaskLater(plugin, Runnable {
            service.applyStoredColor(event.player)
        }, 1L)
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    fun onChat(event: AsyncChatEvent) {
        val color = service.currentColor(event.player) ?: return
        // Captured before replacing so the new renderer delegates to the old one rather than
        // calling itself.
        val previous = event.renderer()
        // Wrap the existing renderer so only the display name gets colored.
        event.renderer { source, displayName, message, viewer ->
            previous.render(source, service.colorize(displayName, color), message, viewer)
        }
    }
}
