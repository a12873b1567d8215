// Stand-in for the Paper API: a dialog body, here a plain message.
package io.papermc.paper.registry.data.dialog.body;

import net.kyori.adventure.text.Component;

public record DialogBody(Component contents) {
}
