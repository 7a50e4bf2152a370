// Stand-in for Minecraft's server chunk cache (intermediary class_3215): records the blocks marked as
// changed for the players tracking them.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_3215 {
    private final List<class_2338> changed = new ArrayList<>();

    class_3215() {
    }

    /** blockChanged: marks the block to be sent to clients. */
    public void method_14128(class_2338 pos) {
        changed.add(pos.method_10062());
    }

    public List<class_2338> changedBlocks() {
        return Collections.unmodifiableList(changed);
    }
}
