// Stand-in for Minecraft's item renderer (intermediary class_918): the model of a stack, and drawing a stack.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_918 {
    private final class_1092 models;
    private final class_756 builtinRenderer;

    /** Host: an item renderer reading the item models of {@code models}. */
    public class_918(class_1092 models, class_756 builtinRenderer) {
        this.models = models;
        this.builtinRenderer = builtinRenderer;
    }

    /** getModel: the model of the stack's item. */
    public class_1087 method_4019(class_1799 stack, @Nullable class_1937 level, @Nullable class_1309 entity, int seed) {
        return models.itemModel(stack.method_7909());
    }

    /**
     * Host (renderItem): draws {@code stack} in {@code mode}, the pose moved by -0.5 on each axis so the model's
     * 0..1 box is centred (display transforms are not modelled). A builtin model goes through the builtin item
     * renderer (Fabric's registered renderer); any other model sends its quads, untinted, to the entity cutout
     * sheet. An empty stack draws nothing.
     */
    public void renderItem(class_1799 stack, class_811 mode, int light, int overlay, class_4587 pose, class_4597 buffers,
            @Nullable class_1937 level, int seed) {
        if (stack.method_7960()) return;
        class_1087 model = method_4019(stack, level, null, seed);
        pose.method_22903();
        pose.method_46416(-0.5F, -0.5F, -0.5F);
        if (model.method_4713()) {
            builtinRenderer.method_3166(stack, mode, pose, buffers, light, overlay);
        } else {
            // Tinted quads draw white here; Minecraft tints them with the item's colour.
            new class_778().method_3367(pose.method_23760(), buffers.getBuffer(class_4722.method_24074()), null, model,
                    1F, 1F, 1F, light, overlay);
        }
        pose.method_22909();
    }
}
