package com.evtezo.autosellutils.handlers;

import com.evtezo.autosellutils.AutoSellUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.clip.autosell.AutoSell;
import me.clip.autosell.events.SellAllEvent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Reads the plugin's cached fields on each event, so a reload of the configuration applies
 * immediately.
 */
public class CoreHandlers implements Listener {

    // Time of each player's last successful sale, keyed by UUID.
    public static final Map<UUID, Long> cooldownQueue = new HashMap<>();
    private final AutoSellUtils autoSellUtilsInstance;

    public CoreHandlers(AutoSellUtils autoSellUtilsInstance) {
        this.autoSellUtilsInstance = autoSellUtilsInstance;
    }

    // Listen for players joining the server.
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Joining and changing worlds run the same check.
        checkAutoSell(e.getPlayer(), e);
    }

    // Listen for players changing worlds.
    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent e) {
        checkAutoSell(e.getPlayer(), e);
    }

    /**
     * Acts only when autosell-join is enabled. Players already in sell mode get no message and no
     * second entry. The set is keyed by player name, not UUID.
     */
    private void checkAutoSell(Player player, Event e) {
        // Should we be enabling AutoSell upon join?
        if (!autoSellUtilsInstance.autoSellJoin) return;

        // Is Player in sell mode?
        if (!AutoSell.inSellMode(player)) {
            // Message Player.
            for (String line : autoSellUtilsInstance.autoSellJoinMessage) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
            }

            // Enable AutoSell for the player by adding them to AutoSell#inSellMode
            AutoSell.inSellMode.add(player.getName());
        }
    }

    /**
     * Dropping the entry means a player who rejoins starts with no cooldown.
     */
    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        // Is the sell cooldown enabled?
        if (!autoSellUtilsInstance.autoSellSellCooldown) return;

        // Remove the Player's UUID from the cooldown queue if it exists.
        cooldownQueue.remove(e.getPlayer().getUniqueId());
    }

    /**
     * Only the exact message "/sell" is blocked. Arguments or other casing pass through. Remaining
     * time is truncated: sold at 10,000 ms, interval 5, now 12,300 ms gives 2,700 ms, shown as
     * "2".
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        // Don't listen to cancelled events.
        if (e.isCancelled()) return;

        // Is the sell cooldown enabled?
        if (!autoSellUtilsInstance.autoSellSellCooldown) return;

        Player p = e.getPlayer();

        // Skip the cooldown for players that have access to the bypass.
        if (p.hasPermission("asautils.cooldown.bypass")) return;

        // Prevent the Player's Sell operation depending on the cooldownQueue.
        if (e.getMessage().equals("/sell") && cooldownQueue.containsKey(p.getUniqueId())) {
            // Cancel the event.
            e.setCancelled(true);

            // Get the time the Player needs to wait.
            String waitTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(cooldownQueue.get(p.getUniqueId()) + (autoSellUtilsInstance.autoSellSellInterval * 1000) - System.currentTimeMillis()));

            // Message the Player the time they have left until they can use AutoSell again.
            for (String line : autoSellUtilsInstance.autoSellSellCooldownMessage) {
                line = line.replace("%time%", waitTime);
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
            }
        }
    }

    /**
     * A sale starts or restarts the cooldown only if at least one item sold for a positive total.
     * Bypass holders never enter the map.
     */
    @EventHandler
    public void onSell(SellAllEvent e) {
        // Should we be adding Players to the cooldown queue?
        if (!autoSellUtilsInstance.autoSellSellCooldown) return;

        Player p = e.getPlayer();

        // Skip the cooldown for players that have access to the bypass.
        if (p.hasPermission("asautils.cooldown.bypass")) return;

        // Add/reset the cooldown for the player, only if the sale actually sold something.
        if (e.getItemsSold().size() > 0 && e.getTotalCost() > 0)
            cooldownQueue.put(p.getUniqueId(), System.currentTimeMillis());
    }
}
