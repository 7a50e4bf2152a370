// Stand-in for Minecraft's direction block state property (intermediary class_2753).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_2753 extends class_2754<class_2350> {
    protected class_2753(String name, Collection<class_2350> values) {
        super(name, class_2350.class, new ArrayList<>(values));
    }

    /** A direction property over the given directions (used for the vanilla constants). */
    static class_2753 of(String name, Iterable<class_2350> directions) {
        List<class_2350> list = new ArrayList<>();
        directions.forEach(list::add);
        return new class_2753(name, list);
    }
}
