// Stand-in for the Paper API: a dialog that a player sees on screen.
package io.papermc.paper.dialog;

import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import java.util.function.Consumer;
import net.kyori.adventure.dialog.DialogLike;

public record Dialog(DialogBase base, DialogType type) implements DialogLike {
    public static Dialog create(Consumer<Builder> value) {
        Builder builder = new Builder();
        value.accept(builder);
        return new Dialog(builder.base, builder.type);
    }

    /** Hands itself out as the empty entry to fill in. */
    public static final class Builder {
        private DialogBase base;
        private DialogType type;

        public Builder empty() { return this; }
        public Builder base(DialogBase base) { this.base = base; return this; }
        public Builder type(DialogType type) { this.type = type; return this; }
    }
}
