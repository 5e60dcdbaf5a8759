// Stand-in for a player on the stand-in server; messages go to standard output.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Player {
    private final String name;
    private final UUID id;
    public final Set<String> permissions = new HashSet<>();

    public Player(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    /**
     * Only nodes added explicitly count here, whereas Bukkit also grants permission defaults, for
     * example to operators.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }
}
