// Stand-in for the Paper server: a command sender that keeps and prints what it receives; as the
// console it holds every permission.
package net.selrerix.standin;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {
    protected final StandInServer server;
    private final String name;
    private final List<Component> received = new ArrayList<>();

    StandInSender(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    /** Every message received so far, oldest first. */
    public List<Component> received() {
        return received;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendRichMessage(String message) {
        sendMessage(MiniMessage.miniMessage().deserialize(message));
    }

    @Override
    public void sendMessage(Component message) {
        received.add(message);
        server.print("[to " + name + "] " + MiniMessage.miniMessage().serialize(message));
    }
}
