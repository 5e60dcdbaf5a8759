// Stand-in for AutoSell's event of a sale.
package me.clip.autosell.events;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Unlike real Bukkit events, this stub defines no getHandlers or static handler list.
 */
public class SellAllEvent extends PlayerEvent {
    private final List<String> itemsSold;
    private final double totalCost;

    public SellAllEvent(Player player, List<String> itemsSold, double totalCost) {
        super(player);
        this.itemsSold = itemsSold;
        this.totalCost = totalCost;
    }

    public List<String> getItemsSold() {
        return itemsSold;
    }

    public double getTotalCost() {
        return totalCost;
    }
}
