// Stand-in for the Paper server: its console. Loads a plugin jar and reads typed lines until "stop".
package net.selrerix.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import org.bukkit.command.CommandSender;

public final class Console {
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar paper-stand-in-1.0-server.jar <plugin jar> [server folder, default run]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "run"), System.out::println);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Each typed line, even an empty one or one that fails, is followed by exactly one server
        // tick, so time here advances only with input rather than on a clock as Paper's twenty
        // ticks a second do, and "stop" ends this loop before being dispatched as a command.
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); server.tick()) {
            try {
                run(server, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        server.stop();
        server.printTabList();
    }

    private static void run(StandInServer server, String typed) {
        String line = typed.strip();
        String[] words = line.split("\\s+");
        String said = line.contains(": ") ? line.substring(line.indexOf(": ") + 2) : null;
        if (line.isEmpty()) {
            return;
        } else if (words[0].equals("join") && words.length > 1) {
            server.join(words[1], words.length > 2 ? Locale.forLanguageTag(words[2].replace('_', '-')) : Locale.US);
        } else if (words[0].equals("op") && words.length > 1) {
            player(server, words[1]).setOp(true);
        } else if (line.equals("list")) {
            server.printTabList();
        } else if (words[0].equals("tab") && words.length > 2) {
            CommandSender sender = words[1].equals("console") ? server.console() : player(server, words[1]);
            // The partial line keeps its trailing blanks: they start a new argument.
            System.out.println("completions: " + String.join(", ", server.tabComplete(sender, typed.stripLeading().split("\\s+", 3)[2])));
        } else if (words[0].equals("click") && words.length > 2) {
            server.click(player(server, words[1]), Integer.parseInt(words[2]));
        } else if (words[0].endsWith(":") && said != null) {
            StandInPlayer player = player(server, words[0].substring(0, words[0].length() - 1));
            if (said.startsWith("/")) {
                server.dispatch(player, said.substring(1));
            } else {
                server.chat(player, said);
            }
        } else {
            server.dispatch(server.console(), line);
        }
    }

    private static StandInPlayer player(StandInServer server, String name) {
        StandInPlayer player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " is online");
        }
        return player;
    }
}
