// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public class Bukkit {
    static Server server;

    public static Player getPlayer(UUID id) {
        return server.players.get(id);
    }
}
