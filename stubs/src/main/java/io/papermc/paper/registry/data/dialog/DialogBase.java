// Stand-in for the Paper API: what every dialog has. The stand-in has no screen: it keeps what it
// prints and what a click needs, and takes the rest without keeping it.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import java.util.List;
import net.kyori.adventure.text.Component;

public record DialogBase(Component title, List<DialogBody> body, DialogAfterAction afterAction) {
    public enum DialogAfterAction { CLOSE, NONE, WAIT_FOR_RESPONSE }

    public static final class Builder {
        private final Component title;
        private List<DialogBody> body = List.of();
        private DialogAfterAction afterAction = DialogAfterAction.CLOSE;

        Builder(Component title) { this.title = title; }
        public Builder externalTitle(Component externalTitle) { return this; }
        public Builder canCloseWithEscape(boolean canCloseWithEscape) { return this; }
        public Builder pause(boolean pause) { return this; }
        public Builder afterAction(DialogAfterAction afterAction) { this.afterAction = afterAction; return this; }
        public Builder body(List<DialogBody> body) { this.body = body; return this; }
        public Builder inputs(List<Object> inputs) { return this; }
        public DialogBase build() { return new DialogBase(title, body, afterAction); }
    }
}
