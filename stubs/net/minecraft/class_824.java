// Stand-in for Minecraft's block entity render dispatcher (intermediary class_824): the renderers and the drawing of one block entity.
package net.minecraft;

import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class class_824 {
    /** OverlayTexture's default (no hurt flash, no white flash): u 0, v 10. */
    public static final int DEFAULT_OVERLAY = 10 << 16;
    private final class_776 blockRenderer;
    @Nullable
    private Map<class_2591<?>, class_827<?>> renderers;

    /** Host: a dispatcher whose renderers are built with {@code blockRenderer} in their context. */
    public class_824(class_776 blockRenderer) {
        this.blockRenderer = blockRenderer;
    }

    /** get: the renderer of the block entity's type, or null. Renderers are built on first use. */
    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <E extends class_2586> class_827<E> method_3550(E blockEntity) {
        if (renderers == null) {
            renderers = class_5616.createRenderers(new class_5614.class_5615(blockRenderer));
        }
        return (class_827<E>) renderers.get(blockEntity.method_11017());
    }

    /**
     * Host (render): draws one block entity if it has a renderer and the renderer says it is within render
     * distance of {@code cameraPos}; the light is the level's at its position, the overlay the default one.
     * Returns whether the renderer was called.
     */
    public <E extends class_2586> boolean render(E blockEntity, float partialTick, class_4587 pose, class_4597 buffers,
            class_243 cameraPos) {
        class_827<E> renderer = method_3550(blockEntity);
        if (renderer == null || !renderer.method_33892(blockEntity, cameraPos)) return false;
        class_1937 level = blockEntity.method_10997();
        // Without a level this draws at full light (15, 15); Minecraft's dispatcher skips a block
        // entity that has no level.
        int light = level != null ? class_761.method_23794(level, blockEntity.method_11016()) : class_765.method_23687(15, 15);
        renderer.method_3569(blockEntity, partialTick, pose, buffers, light, DEFAULT_OVERLAY);
        return true;
    }
}
