// Stand-in for the Paper API: hands out the builders of dialog parts.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

/**
 * Unlike Paper, where this is an interface the server provides, this stub builds each part itself
 * as a plain record.
 */
public final class DialogInstancesProvider {
    private static final DialogInstancesProvider INSTANCE = new DialogInstancesProvider();

    public static DialogInstancesProvider instance() {
        return INSTANCE;
    }

    public DialogBase.Builder dialogBaseBuilder(Component title) {
        return new DialogBase.Builder(title);
    }

    public DialogBody plainMessageDialogBody(Component contents) {
        return new DialogBody(contents);
    }

    public ActionButton.Builder actionButtonBuilder(Component label) {
        return new ActionButton.Builder(label);
    }

    public DialogAction.StaticAction staticAction(ClickEvent value) {
        return new DialogAction.StaticAction(value);
    }

    public DialogType.MultiAction.Builder multiAction(List<ActionButton> actions) {
        return new DialogType.MultiAction.Builder(actions);
    }
}
