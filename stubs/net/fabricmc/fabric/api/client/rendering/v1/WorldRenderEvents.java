// Stand-in for Fabric API's world render events (the level renderer fires LAST at the end of a frame).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** Last in the frame, after the block entities. */
    public static final Event<Last> LAST = Event.create(listeners -> context -> {
        for (Last l : listeners) l.onLast(context);
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
