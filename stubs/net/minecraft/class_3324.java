// Stand-in for Minecraft's player list of a server (intermediary class_3324).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** getPlayers. */
    public List<class_3222> method_14571() {
        // Read-only here; Minecraft returns its live player list.
        return Collections.unmodifiableList(players);
    }

    /** Adds a player who joined. */
    public void add(class_3222 player) {
        if (!players.contains(player)) players.add(player);
    }

    public void remove(class_3222 player) {
        players.remove(player);
    }
}
