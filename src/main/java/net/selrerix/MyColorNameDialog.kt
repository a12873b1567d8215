/*
 * Builds a Paper dialog with one clickable button per allowed color and shows it to a player.
 * Clicking a button makes the player run the mycolorname command with that color's key. All
 * visible text is looked up for the player's locale, and the dialog closes after any button
 * action.
 */
package net.selrerix

import io.papermc.paper.dialog.Dialog
import io.papermc.paper.registry.data.dialog.DialogBase
import io.papermc.paper.registry.data.dialog.DialogInstancesProvider

import net.selrerix.i18n.MyColorNameMessages
import net.kyori.adventure.text.event.ClickEvent

import org.bukkit.entity.Player

class MyColorNameDialog(
    private val service: MyColorNameService,
    private val messages: MyColorNameMessages,
) {
    private val provider = DialogInstancesProvider.instance()
    private val buttonWidth = 80

    /**
     * Returns false instead of propagating when building or showing the dialog throws anything,
     * including errors.
     */
    fun open(player: Player): Boolean = try {
        player.showDialog(createDialog(player))
        true
    } catch (e: Throwable) {
        false
    }

    private fun createDialog(player: Player): Dialog {
        val locale = messages.locale(player)
        val title = messages.component(locale, "dialog.title")
        val body = provider.plainMessageDialogBody(messages.component(locale, "dialog.body"))
        // Makes one button per color from service.allowedColors(), in that order. For GOLD, the
        // click runs "/mycolorname gold" as the player.
        val colorButtons = service.allowedColors().map { color ->
            val colorName = messages.colorName(locale, color)
            provider.actionButtonBuilder(service.colorizeText(colorName, color))
                .tooltip(messages.component(locale, "dialog.color.tooltip", "color" to colorName))
                .width(buttonWidth)
                .action(provider.staticAction(ClickEvent.runCommand("/mycolorname ${color.key}")))
                .build()
        }
        val base = provider.dialogBaseBuilder(title)
            .externalTitle(messages.component(locale, "dialog.title"))
            .canCloseWithEscape(true)
            .pause(false)
            .afterAction(DialogBase.DialogAfterAction.CLOSE)
            .body(listOf(body))
            .inputs(emptyList())
            .build()
        // Buttons are laid out four per row, so sixteen colors fill four rows.
        val type = provider.multiAction(colorButtons)
            .columns(4)
            .exitAction(null)
            .build()
        return Dialog.create { factory -> factory.empty().base(base).type(type) }
    }
}
