// Stand-in for Minecraft's block entity renderer (intermediary class_827).
package net.minecraft;

public interface class_827<T extends class_2586> {
    /** render. */
    void method_3569(T blockEntity, float partialTick, class_4587 pose, class_4597 buffers, int light, int overlay);

    /** rendersOutsideBoundingBox (no frustum culling in the stand-in; kept for the renderers that answer it). */
    default boolean method_3563(T blockEntity) {
        return false;
    }

    /** getRenderDistance, in blocks. */
    default int method_33893() {
        return 64;
    }

    /** isInRenderDistance: the block's centre is within the render distance of the camera. */
    default boolean method_33892(T blockEntity, class_243 cameraPos) {
        double d = method_33893();
        return class_243.method_24953(blockEntity.method_11016()).method_1025(cameraPos) < d * d;
    }
}
