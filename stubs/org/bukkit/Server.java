// Stand-in for the Bukkit server: enables the plugin that plugin.yml names, then plays console lines as player actions.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import me.clip.autosell.events.SellAllEvent;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<UUID, Player> players = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    public final Map<Integer, Runnable> tasks = new HashMap<>();
    private int lastTaskId;
    private long ticks;

    public Server() {
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new File(args.length > 0 ? args[0] : "plugins"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (Exception e) {
                System.out.println("Cannot do '" + line + "': " + e);
            }
        }
    }

    public JavaPlugin load(File pluginsFolder) throws Exception {
        Map<String, String> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.server = this;
        plugin.dataFolder = new File(pluginsFolder, description.get("name"));
        plugin.onEnable();
        return plugin;
    }

    public void run(String line) throws Exception {
        String[] words = line.trim().split(" +");
        Player player = words.length < 2 ? null
                : players.computeIfAbsent(UUID.nameUUIDFromBytes(words[1].getBytes()), id -> new Player(words[1], id));
        switch (words[0]) {
            case "join" -> call(new PlayerJoinEvent(player));
            case "world" -> call(new PlayerChangedWorldEvent(player));
            case "quit" -> call(new PlayerQuitEvent(player));
            case "perm" -> player.permissions.add(words[2]);
            case "command" -> {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, String.join(" ", List.of(words).subList(2, words.length)));
                call(event);
                System.out.println(event.isCancelled() ? "cancelled" : "passed");
            }
            case "sell" -> call(new SellAllEvent(player, List.of(words).subList(2, words.length - 1), Double.parseDouble(words[words.length - 1])));
            case "wait" -> {
                for (long end = ticks + (long) (Double.parseDouble(words[1]) * 20); ticks < end; ) {
                    Thread.sleep(50);
                    ticks++;
                    new ArrayList<>(tasks.values()).forEach(Runnable::run);
                }
            }
            default -> System.out.println("Unknown line: " + line);
        }
    }

    private void call(Event event) throws Exception {
        // Handlers run in registration order, whereas Bukkit orders them by their priority.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) method.invoke(handler[0], event);
        }
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getScheduler() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public @EventHandler methods are picked up here; Bukkit also collects the
        // listener's declared non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] {listener, method});
        }
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        long first = ticks + delay;
        // Ticks advance only while a wait line plays, so unlike a live server no task runs between
        // other console lines.
        tasks.put(++lastTaskId, () -> {
            if (ticks >= first && (ticks - first) % period == 0) task.run();
        });
        return lastTaskId;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }
}
