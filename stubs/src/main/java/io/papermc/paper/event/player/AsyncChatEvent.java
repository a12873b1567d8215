// Stand-in for the Paper API: a player chats; the renderer decides what each viewer sees.
package io.papermc.paper.event.player;

import io.papermc.paper.chat.ChatRenderer;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

/**
 * Unlike Paper's event, this stub has no viewer set, message setter or cancelling.
 */
public class AsyncChatEvent {
    private final Player player;
    private final Component message;
    private ChatRenderer renderer;

    public AsyncChatEvent(Player player, Component message, ChatRenderer renderer) {
        this.player = player;
        this.message = message;
        this.renderer = renderer;
    }

    public Player getPlayer() {
        return player;
    }

    public Component message() {
        return message;
    }

    public ChatRenderer renderer() {
        return renderer;
    }

    public void renderer(ChatRenderer renderer) {
        this.renderer = renderer;
    }
}
