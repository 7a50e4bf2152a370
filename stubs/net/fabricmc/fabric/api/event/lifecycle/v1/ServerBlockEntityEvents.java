// Stand-in for Fabric API's server block-entity load event (fired by the server level when a block entity joins it).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2586;
import net.minecraft.class_3218;

public final class ServerBlockEntityEvents {
    public static final Event<Load> BLOCK_ENTITY_LOAD = Event.create(listeners -> (blockEntity, world) -> {
        for (Load listener : listeners) {
            listener.onLoad(blockEntity, world);
        }
    });

    private ServerBlockEntityEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onLoad(class_2586 blockEntity, class_3218 world);
    }
}
