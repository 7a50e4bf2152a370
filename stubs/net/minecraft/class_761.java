// Stand-in for Minecraft's level renderer (intermediary class_761): packed light, and the recorded frame (block entities, world-render event).
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_761 {
    private final class_824 blockEntityRenderDispatcher;

    /** Host: a level renderer drawing block entities through {@code dispatcher}. */
    public class_761(class_824 dispatcher) {
        this.blockEntityRenderDispatcher = dispatcher;
    }

    /** getLightmapCoordinates: the level's block and sky light at {@code pos}, packed. */
    public static int method_23794(class_1937 level, class_2338 pos) {
        // Reads stored light only; Minecraft also gives emissive states full light and lifts block
        // light to the state's own emission.
        return class_765.method_23687(level.method_8314(class_1944.field_9282, pos), level.method_8314(class_1944.field_9284, pos));
    }

    /**
     * Host: one frame of {@code level} seen from {@code camera}. Each block entity with a renderer is drawn
     * with its own pose stack translated to its position relative to the camera; then WorldRenderEvents.LAST
     * runs with a pose stack at the camera. Everything goes to one new recording buffer source, returned.
     */
    public class_4597.class_4598 renderFrame(class_1937 level, float partialTick, class_4184 camera) {
        class_4597.class_4598 buffers = new class_4597.class_4598();
        class_243 cam = camera.method_19326();
        for (class_2586 be : level.blockEntities()) {
            if (be.isRemoved()) continue;
            class_2338 pos = be.method_11016();
            class_4587 pose = new class_4587();
            pose.method_22904(pos.method_10263() - cam.field_1352, pos.method_10264() - cam.field_1351,
                    pos.method_10260() - cam.field_1350);
            blockEntityRenderDispatcher.render(be, partialTick, pose, buffers, cam);
        }
        class_4587 pose = new class_4587();
        WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext() {
            @Override
            public class_4587 matrixStack() {
                return pose;
            }

            @Override
            public class_4597 consumers() {
                return buffers;
            }

            @Override
            public class_4184 camera() {
                return camera;
            }
        });
        return buffers;
    }
}
