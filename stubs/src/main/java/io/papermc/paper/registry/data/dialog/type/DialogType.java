// Stand-in for the Paper API: how a dialog lays out its buttons.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import java.util.List;

public interface DialogType {
    /** Buttons in a grid of the given number of columns, and an optional exit button. */
    record MultiAction(List<ActionButton> actions, ActionButton exitAction, int columns) implements DialogType {
        public static final class Builder {
            private final List<ActionButton> actions;
            private ActionButton exitAction;
            private int columns = 2;

            public Builder(List<ActionButton> actions) { this.actions = actions; }
            public Builder columns(int columns) { this.columns = columns; return this; }
            public Builder exitAction(ActionButton exitAction) { this.exitAction = exitAction; return this; }
            public MultiAction build() { return new MultiAction(actions, exitAction, columns); }
        }
    }
}
