// Stand-in for Minecraft's block render dispatcher (intermediary class_776): block-state models and drawing a block as an entity.
package net.minecraft;

public class class_776 {
    private final class_1092 models;
    private final class_324 blockColors;
    private final class_778 modelRenderer;

    /** Host: a dispatcher reading the models of {@code models}, tinted by {@code blockColors}. */
    public class_776(class_1092 models, class_324 blockColors) {
        this.models = models;
        this.blockColors = blockColors;
        this.modelRenderer = new class_778();
    }

    /** getModel: the model of a block state. */
    public class_1087 method_3349(class_2680 state) {
        return models.blockModel(state);
    }

    /** getModelRenderer. */
    public class_778 method_3350() {
        return modelRenderer;
    }

    /**
     * renderBlockAsEntity: a block drawn with the model render shape sends its model's quads, tinted with its
     * colour at tint index 0, to the cutout (or, for a translucent chunk layer, translucent) entity sheet.
     * Invisible and block-entity-drawn shapes draw nothing here.
     */
    public void method_3353(class_2680 state, class_4587 pose, class_4597 buffers, int light, int overlay) {
        // Block-entity-drawn shapes draw nothing here; Minecraft draws them through its builtin
        // item renderer.
        if (state.method_26217() != class_2464.field_11458) return;
        int color = blockColors.method_1697(state, null, null, 0);
        float r = (color >> 16 & 255) / 255F;
        float g = (color >> 8 & 255) / 255F;
        float b = (color & 255) / 255F;
        modelRenderer.method_3367(pose.method_23760(), buffers.getBuffer(class_4696.entityLayer(state)), state,
                method_3349(state), r, g, b, light, overlay);
    }
}
