package com.norrenor.malisisdoorsreforged.client.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4722;

/**
 * Forge-compatible stub for RenderTypeHelper. Fabric does not have a direct
 * equivalent; the helper provides mapping methods as no-ops or simple fallbacks
 * used during porting.
 */
@Environment(EnvType.CLIENT)
public final class RenderTypeHelper {

    private RenderTypeHelper() {
    }

    /** Maps a chunk-layer render type to an entity-capable render type. */
    public static class_1921 getEntityRenderType(class_1921 chunkRenderType, boolean ignoredCull) {
        // Anything other than translucent or translucent-moving maps to the cutout entity sheet;
        // those two map to the translucent entity sheet.
        if (chunkRenderType != class_1921.method_23583() && chunkRenderType != class_1921.method_29380()) {
            return class_4722.method_24074();
        }
        return class_4722.method_24076();
    }

    /** Maps block-atlas render types to moving-block variants. */
    public static class_1921 getMovingBlockRenderType(class_1921 chunkRenderType) {
        // Only translucent has a moving variant here; every other type passes through unchanged.
        if (chunkRenderType == class_1921.method_23583()) {
            return class_1921.method_29380();
        }
        return chunkRenderType;
    }
}
