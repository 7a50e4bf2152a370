package com.norrenor.malisisdoorsreforged.client;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_777;

import org.jetbrains.annotations.Nullable;

/**
 * Produces a retextured wrapper of a door model so that each part (top,
 * bottom, frame) is painted with its own Door Factory material instead of the
 * model's original textures.
 */
@Environment(EnvType.CLIENT)
public final class CustomDoorRetexturer {

    private CustomDoorRetexturer() {}

    /**
     * Variant without mixed-material data.
     */
    public static class_1087 retexture(
            class_1087 original,
            @Nullable class_2680 state,
            @Nullable class_2960 frameMaterialId,
            @Nullable class_2960 topMaterialId,
            @Nullable class_2960 bottomMaterialId) {
        return retexture(
                original,
                state,
                frameMaterialId,
                topMaterialId,
                bottomMaterialId,
                null,
                null,
                null);
    }

    /**
     * Returns a wrapped model where every sprite slot is routed to the
     * material matching that slot's role. Role is determined from the sprite
     * path:
     *
     * <ul>
     *   <li>{@code upper}/{@code top} → topMaterialId state
     *   <li>{@code lower}/{@code bottom} → bottomMaterialId state
     *   <li>{@code side}/{@code frame} → frameMaterialId state
     * </ul>
     *
     * <p>Returns the original model if none of frame / top / bottom can be
     * resolved, if the model has no sprites, or if nothing was mapped and no
     * frame material is present.
     */
    public static class_1087 retexture(
            class_1087 original,
            @Nullable class_2680 state,
            @Nullable class_2960 frameMaterialId,
            @Nullable class_2960 topMaterialId,
            @Nullable class_2960 bottomMaterialId,
            @Nullable net.minecraft.class_2487 frameNbt,
            @Nullable net.minecraft.class_2487 topNbt,
            @Nullable net.minecraft.class_2487 bottomNbt) {
        // A null model comes back as null rather than throwing, so callers must handle a null
        // result.
        if (original == null) return null;
        // With no material ids at all, nothing is resolved and the model is returned unchanged.
        if (frameMaterialId == null && topMaterialId == null && bottomMaterialId == null) return original;
        BlockSpriteResolver.BlockSprites frame = BlockSpriteResolver.resolveDoorFactoryMaterial(
                frameMaterialId, frameNbt);
        BlockSpriteResolver.BlockSprites top = BlockSpriteResolver.resolveDoorFactoryMaterial(
                topMaterialId, topNbt);
        BlockSpriteResolver.BlockSprites bottom = BlockSpriteResolver.resolveDoorFactoryMaterial(
                bottomMaterialId, bottomNbt);
        // Ids were given, but none of them resolved to sprites.
        if (frame == null && top == null && bottom == null) return original;

        // One block state per material role.
        class_2680 frameState = BlockSpriteResolver.resolveDoorFactoryBlockState(
                frameMaterialId, frameNbt, BlockSpriteResolver.MaterialRole.FRAME);
        class_2680 topState = BlockSpriteResolver.resolveDoorFactoryBlockState(
                topMaterialId, topNbt, BlockSpriteResolver.MaterialRole.TOP);
        class_2680 bottomState = BlockSpriteResolver.resolveDoorFactoryBlockState(
                bottomMaterialId, bottomNbt, BlockSpriteResolver.MaterialRole.BOTTOM);

        // Sprite names depend on the state passed in. If nothing can be read from the quads, there
        // is nothing to remap.
        Set<class_2960> spriteNames = collectSpriteNames(original, state);
        if (spriteNames.isEmpty()) return original;

        RetexturedBakedModel.Builder builder = RetexturedBakedModel.builder(original);
        boolean anyMapped = false;
        for (class_2960 name : spriteNames) {
            String path = name.method_12832().toLowerCase(Locale.ROOT);
            // The order of these checks decides ties: top, then bottom, then frame. A path such as
            // "door_upper_frame" matches both upper and side, so it is routed to the top material.
            if (top != null && isUpperRole(path)) {
                builder.map(name, top.side(), topState);
                anyMapped = true;
            } else if (bottom != null && isLowerRole(path)) {
                builder.map(name, bottom.side(), bottomState);
                anyMapped = true;
            } else if (frame != null && isSideRole(path)) {
                builder.map(name, frame.side(), frameState);
                anyMapped = true;
            }
            // Unrecognised sprites keep the original texture.
        }
        // Particle override — pull the frame material's particle when supplied.
        if (frame != null) {
            // The particle is set even when no sprite slot mapped. That is why the check below
            // returns the original only when there is no frame material either.
            builder.particle(frame.particle());
        }
        if (!anyMapped && frame == null) return original;
        return builder.build();
    }

    /**
     * Replaces ALL sprite slots on the baked model, and the particle sprite,
     * with the textures of {@code camouState}, resolved via
     * {@link BlockSpriteResolver#resolve}. If {@code camouState} is air /
     * null / unresolvable, or the model has no sprites, returns the original
     * model unchanged.
     */
    public static class_1087 retextureAll(class_1087 original, @Nullable class_2680 state,
                                          @Nullable class_2680 camouState) {
        if (original == null || camouState == null || camouState.method_26215()) return original;
        BlockSpriteResolver.BlockSprites sprites = BlockSpriteResolver.resolve(camouState);
        if (sprites == null) return original;
        Set<class_2960> spriteNames = collectSpriteNames(original, state);
        if (spriteNames.isEmpty()) return original;
        RetexturedBakedModel.Builder builder = RetexturedBakedModel.builder(original);
        for (class_2960 name : spriteNames) {
            // Every slot takes the side texture, whatever role its path suggests.
            builder.map(name, sprites.side(), camouState);
        }
        builder.particle(sprites.particle());
        return builder.build();
    }

    private static boolean isUpperRole(String path) {
        // "upper" matches anywhere in the path. "top" matches only as a whole token, so "door_top"
        // matches and "tabletop" does not.
        return path.contains("upper") || endsWithToken(path, "top");
    }

    private static boolean isLowerRole(String path) {
        return path.contains("lower") || endsWithToken(path, "bottom");
    }

    private static boolean isSideRole(String path) {
        // "_side" and "frame" match anywhere in the path. "side" matches only as the final "/side"
        // segment.
        return path.contains("_side") || path.endsWith("/side") || path.contains("frame");
    }

    /**
     * The token must follow "_" or "/" and must either end the path or be followed by "_". For
     * "top", "block/top_trim" and "door_top" match, while "door_topaz" and "desktop" do not.
     */
    private static boolean endsWithToken(String path, String token) {
        if (path.endsWith("_" + token) || path.endsWith("/" + token)) return true;
        int idx = path.indexOf("_" + token + "_");
        if (idx >= 0) return true;
        idx = path.indexOf("/" + token + "_");
        return idx >= 0;
    }

    /**
     * Walks the quads of {@code model} for every direction and for the
     * unculled set with the provided {@code state}, and collects every
     * distinct sprite identifier.
     *
     * <p>Uses a fixed seed so repeated calls see the same quads.
     */
    private static Set<class_2960> collectSpriteNames(class_1087 model, @Nullable class_2680 state) {
        Set<class_2960> names = new HashSet<>();
        // The random source is reseeded before every quad query. Each face then sees the same
        // random state no matter how many values the model drew for earlier faces. All six
        // directions are walked, then the unculled (null) set.
        class_5819 rand = class_5819.method_43049(42L);
        for (class_2350 d : class_2350.values()) {
            rand.method_43052(42L);
            for (class_777 q : model.method_4707(state, d, rand)) {
                // Quads without a sprite are skipped.
                if (q.method_35788() != null) {
                    names.add(q.method_35788().method_45851().method_45816());
                }
            }
        }
        rand.method_43052(42L);
        for (class_777 q : model.method_4707(state, null, rand)) {
            if (q.method_35788() != null) {
                names.add(q.method_35788().method_45851().method_45816());
            }
        }
        return names;
    }
}
