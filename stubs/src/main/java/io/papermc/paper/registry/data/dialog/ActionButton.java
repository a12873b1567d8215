// Stand-in for the Paper API: a dialog button and what clicking it does (see DialogBase).
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;
import net.kyori.adventure.text.Component;

public record ActionButton(Component label, DialogAction action) {
    public static final class Builder {
        private final Component label;
        private DialogAction action;

        Builder(Component label) { this.label = label; }
        public Builder tooltip(Component tooltip) { return this; }
        public Builder width(int width) { return this; }
        public Builder action(DialogAction action) { this.action = action; return this; }
        public ActionButton build() { return new ActionButton(label, action); }
    }
}
