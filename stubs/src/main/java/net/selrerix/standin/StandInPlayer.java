// Stand-in for the Paper server: an online player, with permissions from the plugin.yml defaults.
package net.selrerix.standin;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.entity.Player;

public class StandInPlayer extends StandInSender implements Player {
    private final UUID uniqueId;
    private final Locale locale;
    private boolean op;
    private Component listName;
    private Dialog dialog;

    StandInPlayer(StandInServer server, String name, Locale locale) {
        super(server, name);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.locale = locale;
    }

    /**
     * Unlike Bukkit, op here is only a field of this object and is not saved.
     */
    public void setOp(boolean op) {
        this.op = op;
    }

    /** The dialog on the player's screen, or null. */
    public Dialog openDialog() {
        return dialog;
    }

    @Override
    public void closeDialog() {
        dialog = null;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Locale locale() {
        return locale;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.description().grants(permission, op);
    }

    @Override
    public Component playerListName() {
        return listName != null ? listName : Component.text(getName());
    }

    @Override
    public void playerListName(Component name) {
        listName = name;
    }

    @Override
    public void showDialog(DialogLike dialogLike) {
        dialog = (Dialog) dialogLike;
        MiniMessage miniMessage = MiniMessage.miniMessage();
        server.print("[dialog for " + getName() + "] " + miniMessage.serialize(dialog.base().title()));
        dialog.base().body().forEach(body -> server.print("  " + miniMessage.serialize(body.contents())));
        DialogType.MultiAction type = (DialogType.MultiAction) dialog.type();
        List<ActionButton> buttons = type.actions();
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < buttons.size(); i++) {
            row.append(String.format("%3d) %-30s", i + 1, miniMessage.serialize(buttons.get(i).label())));
            if ((i + 1) % type.columns() == 0 || i == buttons.size() - 1) {
                server.print(" " + row.toString().stripTrailing());
                row.setLength(0);
            }
        }
    }
}
