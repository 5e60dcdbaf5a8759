package com.evtezo.autosellutils;

import com.evtezo.autosellutils.handlers.CoreHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. The public fields cache config values and are read by CoreHandlers on every
 * event.
 */
public class AutoSellUtils extends JavaPlugin {

    // AutoSell Join Values
    public boolean autoSellJoin;
    /**
     * Message lists are only read when their section is enabled, so they keep their previous value
     * (null on first load) otherwise.
     */
    public List<String> autoSellJoinMessage;

    // AutoSell Timer Values
    public boolean autoSellTimer;
    public int autoSellTimerInterval;
    public List<String> autoSellTimerMessage;

    // AutoSell Sell Cooldown Values
    public boolean autoSellSellCooldown;
    /**
     * Cooldown length in seconds, multiplied by 1000 to compare with millisecond timestamps: 30
     * gives 30,000 ms.
     */
    public int autoSellSellInterval;
    public List<String> autoSellSellCooldownMessage;
    public List<String> autoSellSellNoCooldownMessage;

    /**
     * -1 means no cooldown checker is scheduled.
     */
    private int taskId = -1;

    @Override
    public void onEnable() {
        // Writes the bundled config only when no config file exists yet, so getConfig has the
        // expected keys.
        saveDefaultConfig();
        loadConfiguration();
        getServer().getPluginManager().registerEvents(new CoreHandlers(this), this);
    }

    /**
     * May be called again to reload. It cancels any earlier checker before scheduling a new one,
     * so at most one runs.
     */
    public void loadConfiguration() {
        // Cache the FileConfiguration.
        FileConfiguration configuration = getConfig();

        // Load the 'autosell-join' options into cache.
        autoSellJoin = configuration.getBoolean("autosell-join.enabled");
        if (autoSellJoin) autoSellJoinMessage = configuration.getStringList("autosell-join.message");

        // Load the 'autosell-timer' options into cache.
        autoSellTimer = configuration.getBoolean("autosell-timer.enabled");
        if (autoSellTimer) {
            autoSellTimerInterval = configuration.getInt("autosell-timer.interval");
            autoSellTimerMessage = configuration.getStringList("autosell-timer.message-upon-enabled");
        }

        // Load the 'autosell-sell-cooldown' options into cache.
        autoSellSellCooldown = configuration.getBoolean("autosell-sell-cooldown.enabled");
        if (autoSellSellCooldown) {
            autoSellSellInterval = configuration.getInt("autosell-sell-cooldown.interval");
            autoSellSellCooldownMessage = configuration.getStringList("autosell-sell-cooldown.cooldown-message");
            autoSellSellNoCooldownMessage = configuration.getStringList("autosell-sell-cooldown.no-cooldown-message");
        }

        // Check if we already have a scheduler running.
        if (taskId != -1) getServer().getScheduler().cancelTask(taskId);

        // Runs on the main thread every 20 ticks, first after 20 ticks, so the end-of-cooldown
        // message can arrive up to about a second late.
        if (autoSellSellCooldown) {
            // Enable the cooldown checker.
            taskId = getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
                // Don't do anything if there is nothing queued.
                if (CoreHandlers.cooldownQueue.isEmpty()) return;

                // Get the current time.
                long currentTime = System.currentTimeMillis();

                // Iterate over a copy so removing entries from CoreHandlers#cooldownQueue doesn't cause a ConcurrentModificationException.
                List<UUID> cooldownQueue = new ArrayList<>(CoreHandlers.cooldownQueue.keySet());

                // Example: a sale at 10,000 ms with an interval of 5 is removed once the current
                // time reaches 15,000 ms.
                for (UUID uuid : cooldownQueue) {
                    // Get the cooldown time.
                    long cooldownEnd = CoreHandlers.cooldownQueue.get(uuid) + (autoSellSellInterval * 1000);

                    // Skip players whose cooldown hasn't ended yet.
                    if (currentTime < cooldownEnd) continue;

                    // Remove the UUID from the cooldown queue.
                    CoreHandlers.cooldownQueue.remove(uuid);

                    // Send the Player that their cooldown ended.
                    Player p = Bukkit.getPlayer(uuid);
                    for (String line : autoSellSellNoCooldownMessage) p.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
                }

            }, 20L, 20L);
        }
    }
}
