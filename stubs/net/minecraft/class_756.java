// Stand-in for Minecraft's builtin item renderer (intermediary class_756): hands a stack to its Fabric-registered renderer.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;

public class class_756 {
    public class_756(class_824 blockEntityRenderDispatcher, class_5599 entityModels) {
    }

    /** render: the registered Fabric renderer of the stack's item draws it; nothing without one. */
    public void method_3166(class_1799 stack, class_811 mode, class_4587 pose, class_4597 buffers, int light, int overlay) {
        // Unlike Minecraft, draws no vanilla built-ins like shields.
        BuiltinItemRendererRegistry.DynamicItemRenderer renderer = BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909());
        if (renderer != null) renderer.render(stack, mode, pose, buffers, light, overlay);
    }
}
