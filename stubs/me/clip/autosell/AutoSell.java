// Stand-in for the AutoSell plugin: the names of players in sell mode.
package me.clip.autosell;

import java.util.HashSet;
import java.util.Set;
import org.bukkit.entity.Player;

public class AutoSell {
    public static final Set<String> inSellMode = new HashSet<>();

    public static boolean inSellMode(Player player) {
        return inSellMode.contains(player.getName());
    }
}
