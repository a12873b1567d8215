// Stand-in for the Paper server: loads one plugin and does the host's part for it in process.
package net.selrerix.standin;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;
import java.util.function.Consumer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager, CommandMap, BukkitScheduler {
    private record RegisteredHandler(EventPriority priority, Listener listener, Method method) {
    }

    private record Task(long due, Runnable task) {
    }

    private final File folder;
    private final Consumer<String> out;
    private final StandInSender console = new StandInSender(this, "CONSOLE");
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new TreeMap<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    /** A server whose plugins live in folder/plugins and whose output lines go to out. */
    public StandInServer(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
    }

    /** Reads the plugin.yml on the class loader, creates its main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
            if (stream == null) {
                throw new IOException("no plugin.yml on the class loader");
            }
            description = new PluginDescriptionFile(stream);
        }
        String name = description.getName();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        });
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + name), loader, logger);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    void print(String line) {
        out.accept(line);
    }

    PluginDescriptionFile description() {
        return description;
    }

    public StandInSender console() {
        return console;
    }

    /** A player joins with an offline-mode UUID; the join event goes out at once. */
    public StandInPlayer join(String name, Locale locale) {
        StandInPlayer player = new StandInPlayer(this, name, locale);
        players.put(name.toLowerCase(Locale.ROOT), player);
        print(name + " joined the game");
        fire(new PlayerJoinEvent(player));
        return player;
    }

    /** The player says text; every online player and the console get it as the chat renderer has it. */
    public void chat(StandInPlayer player, String text) {
        // Unlike Paper, the event runs on the caller's thread, every online player and the console
        // view it, and the default renderer gives name: message rather than Paper's <name>
        // message, with the plain name as display name.
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text),
                (source, displayName, message, viewer) -> Component.textOfChildren(displayName, Component.text(": "), message));
        fire(event);
        List<StandInSender> viewers = new ArrayList<>(players.values());
        viewers.add(console);
        for (StandInSender viewer : viewers) {
            viewer.sendMessage(event.renderer().render(player, Component.text(player.getName()), event.message(), viewer));
        }
    }

    /** Clicks button n (from 1) of the player's open dialog; a run-command action runs as the player. */
    public void click(StandInPlayer player, int n) {
        Dialog dialog = player.openDialog();
        if (dialog == null) {
            throw new IllegalStateException(player.getName() + " has no dialog open");
        }
        ActionButton button = ((DialogType.MultiAction) dialog.type()).actions().get(n - 1);
        if (dialog.base().afterAction() == DialogBase.DialogAfterAction.CLOSE) {
            player.closeDialog();
        }
        if (button.action() instanceof DialogAction.StaticAction action && action.value().action() == ClickEvent.Action.RUN_COMMAND) {
            dispatch(player, action.value().value().replaceFirst("^/", ""));
        }
    }

    /** Runs a command line, without its slash, as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        Command command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + parts[0], NamedTextColor.RED));
            return;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** What tab offers for a partly typed command line, without its slash. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        if (parts.length == 1) {
            return commands.keySet().stream().filter(key -> key.startsWith(label)).toList();
        }
        Command command = commands.get(label);
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** One tick passes: every task that is due runs. */
    public void tick() {
        currentTick++;
        List<Task> due = tasks.stream().filter(task -> task.due() <= currentTick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.task().run());
    }

    /** Prints each online player's tab list name as rich text. */
    public void printTabList() {
        players.values().forEach(player -> print("  " + player.getName() + ": " + MiniMessage.miniMessage().serialize(player.playerListName())));
    }

    private void fire(Object event) {
        // Unlike Bukkit, which logs a failing handler and goes on to the next, this stops at the
        // first failure and throws it to the caller.
        for (RegisteredHandler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException("event handler " + handler.method() + " failed", e);
                }
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, unlike Bukkit, which also registers private @EventHandler
        // methods declared on the listener class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new RegisteredHandler(annotation.priority(), listener, method));
            }
        }
        handlers.sort(Comparator.comparing(RegisteredHandler::priority));
    }

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        List<String> labels = new ArrayList<>(command.getAliases());
        labels.add(0, command.getName());
        for (String label : labels) {
            commands.putIfAbsent(label.toLowerCase(Locale.ROOT), command);
            commands.put(fallbackPrefix + ":" + label.toLowerCase(Locale.ROOT), command);
        }
        return true;
    }

    @Override
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Task(currentTick + Math.max(1, delay), task));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public CommandMap getCommandMap() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public StandInPlayer getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }
}
