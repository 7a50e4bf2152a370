/*
 * Picks render types and quads for a baked model. getRenderTypes returns one render type: an
 * ObjBakedModel's own type when it has one, a default when state is null, and otherwise one looked
 * up from the state. getQuads passes the request straight to the model's own quad lookup.
 */
package com.norrenor.malisisdoorsreforged.client.compat;

import com.norrenor.malisisdoorsreforged.client.obj.ObjBakedModel;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_4696;
import net.minecraft.class_5819;
import net.minecraft.class_777;

import org.jetbrains.annotations.Nullable;

/**
 * Porting helper for Forge-style model access.
 */
@Environment(EnvType.CLIENT)
public final class ModelCompat {

    private ModelCompat() {
    }

    /**
     * rand does not affect the result, and the returned list is immutable with exactly one
     * element.
     */
    public static List<class_1921> getRenderTypes(class_1087 model, @Nullable class_2680 state, class_5819 rand) {
        if (model instanceof ObjBakedModel obj && obj.objRenderType() != null) {
            return List.of(obj.objRenderType());
        }
        if (state == null) {
            return List.of(class_1921.method_23579());
        }
        return List.of(class_4696.method_23679(state));
    }

    /**
     * renderType is ignored; the quads depend only on state, side and rand.
     */
    public static List<class_777> getQuads(class_1087 model, @Nullable class_2680 state, @Nullable class_2350 side, class_5819 rand, @Nullable class_1921 renderType) {
        return model.method_4707(state, side, rand);
    }
}
