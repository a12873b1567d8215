// Stand-in for the Paper API: what a dialog button does.
package io.papermc.paper.registry.data.dialog.action;

import net.kyori.adventure.text.event.ClickEvent;

public interface DialogAction {
    /** Runs a click event, such as running a command as the player. */
    record StaticAction(ClickEvent value) implements DialogAction {
    }
}
