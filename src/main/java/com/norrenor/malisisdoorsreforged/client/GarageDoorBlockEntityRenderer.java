/*
 * Renders garage door block entities on the client by forwarding every call to a
 * GarageDoorRenderer built from the same context. Drawing, the method_3563 answer and the render
 * bounding box all come from that delegate, so changes to garage door rendering belong there.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.GarageDoorBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public final class GarageDoorBlockEntityRenderer implements class_827<GarageDoorBlockEntity> {
    /**
     * Created once per renderer from the context and used for every garage door rendered.
     */
    private final GarageDoorRenderer delegate;

    public GarageDoorBlockEntityRenderer(class_5614.class_5615 context) {
        this.delegate = new GarageDoorRenderer(context);
    }

    @Override
    public void method_3569(
            GarageDoorBlockEntity be,
            float partialTick,
            class_4587 poseStack,
            class_4597 bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        this.delegate.method_3569(be, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
    }

    @Override
    public boolean method_3563(GarageDoorBlockEntity blockEntity) {
        return this.delegate.method_3563(blockEntity);
    }

    /**
     * Not an override here; it only exposes the delegate's box for callers that ask for it.
     */
    public class_238 getRenderBoundingBox(GarageDoorBlockEntity be) {
        return this.delegate.getRenderBoundingBox(be);
    }
}
