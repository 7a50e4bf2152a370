/*
 * Turns a block id, block state or door-material tag into the sprites used to draw door materials:
 * top, bottom, side and particle. Ids listed as special materials map straight to one atlas sprite
 * for all four. Other blocks are resolved through their baked model, taking up and down face quads
 * for top and bottom, the first of north, south, east and west for sides, and the particle sprite
 * as the fallback. For the mixed block with a non-empty tag, the tag yields two states: the first
 * supplies top, side and frame, and the second supplies the bottom. Model quad queries use a fixed
 * seed of 42, so repeated calls pick the same model variant.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.MixedBlockMixData;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1723;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4696;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_777;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a block id to simple sprites for the drawn door materials.
 */
@Environment(EnvType.CLIENT)
public final class BlockSpriteResolver {

    /**
     * Static helpers only.
     */
    private BlockSpriteResolver() {
    }

    /** Special "materials" without a normal block model (fire, water, portal…). */
    private static final Map<class_2960, class_2960> SPECIAL_MATERIAL_SPRITES = Map.of(
            class_2960.method_60656("fire"), class_2960.method_60656("block/fire_0"),
            class_2960.method_60656("soul_fire"), class_2960.method_60656("block/soul_fire_0"),
            class_2960.method_60656("water"), class_2960.method_60656("block/water_still"),
            class_2960.method_60656("lava"), class_2960.method_60656("block/lava_still"),
            class_2960.method_60656("nether_portal"), class_2960.method_60656("block/nether_portal")
    );

    /** Whether the state is water or renders on the translucent layer. */
    public static boolean isTranslucentMaterial(@Nullable class_2680 state) {
        // Null and air states are never translucent.
        if (state == null || state.method_26215()) {
            return false;
        }
        // Water is answered directly instead of through the render layer lookup.
        if (state.method_27852(class_2246.field_10382)) {
            return true;
        }
        // Only the translucent layer counts; cutout layers return false.
        return class_4696.method_23679(state) == class_1921.method_23583();
    }

    /**
     * Tint index sampled from the model quads (water = 0, no tinted quad = -1).
     */
    public static int sampleTintIndex(@Nullable class_2680 state) {
        if (state == null || state.method_26215()) {
            return -1;
        }
        // Water always reports tint index 0 without consulting its model.
        if (state.method_27852(class_2246.field_10382)) {
            return 0;
        }
        class_776 dispatcher = class_310.method_1551().method_1541();
        // Returns -1 when the block renderer is not available yet.
        if (dispatcher == null) {
            return -1;
        }
        class_1087 model = dispatcher.method_3349(state);
        if (model == null) {
            return -1;
        }
        // The seed is reset before each query, so every face sees the same random variant.
        class_5819 rand = class_5819.method_43049(42L);
        // Faces are tried in enum order, and the first quad with a tint index of 0 or more wins;
        // unculled quads are checked only after all six faces.
        for (class_2350 direction : class_2350.values()) {
            rand.method_43052(42L);
            for (class_777 quad : model.method_4707(state, direction, rand)) {
                if (quad.method_3359() >= 0) {
                    return quad.method_3359();
                }
            }
        }
        rand.method_43052(42L);
        for (class_777 quad : model.method_4707(state, null, rand)) {
            if (quad.method_3359() >= 0) {
                return quad.method_3359();
            }
        }
        // -1 means no quad in the model is tinted.
        return -1;
    }

    /**
     * Resolves a DoorFactory side-material id into a render state: plain block → its
     * default state; mixed block with a tag → first state for FRAME and TOP, second
     * state for BOTTOM.
     */
    @Nullable
    public static class_2680 resolveDoorFactoryBlockState(
            @Nullable class_2960 blockId,
            @Nullable class_2487 mixedTag,
            MaterialRole role) {
        if (blockId == null) {
            return null;
        }
        class_2960 mixedKey = class_7923.field_41175.method_10221(
                WelrotorDoorReborn.MIXED_BLOCK.get());
        // The mixed path needs both the mixed block's id and a non-empty tag; the mixed id with an
        // empty or null tag falls through and resolves to the mixed block's own default state.
        if (mixedTag != null && !mixedTag.method_33133() && blockId.equals(mixedKey)) {
            MixedBlockMixData.PairStates ps = MixedBlockMixData.pairStatesFromDoorFactoryMixedCompound(mixedTag);
            return switch (role) {
                case FRAME -> ps.first();
                case TOP -> ps.first();
                case BOTTOM -> ps.second();
            };
        }
        class_2248 block = class_7923.field_41175.method_10223(blockId);
        // Ids not in the registry and air both yield null.
        if (block == null || block == class_2246.field_10124) {
            return null;
        }
        return block.method_9564();
    }

    /**
     * FRAME and TOP map to the first state of a mixed pair, and BOTTOM maps to the second.
     */
    @Environment(EnvType.CLIENT)
    public enum MaterialRole {
        FRAME,
        TOP,
        BOTTOM
    }

    /**
     * Every instance built in this class has all four sprites non-null, since missing faces take
     * the particle sprite and a null particle yields no instance.
     */
    @Environment(EnvType.CLIENT)
    public record BlockSprites(class_1058 top, class_1058 bottom, class_1058 side, class_1058 particle) {
    }

    @Nullable
    public static BlockSprites resolve(@Nullable class_2960 blockId) {
        if (blockId == null) {
            return null;
        }
        class_2960 specialSprite = SPECIAL_MATERIAL_SPRITES.get(blockId);
        // If the atlas lookup gives null, the id is still tried as a normal block below.
        if (specialSprite != null) {
            class_1058 sprite = class_310.method_1551()
                    .method_1549(class_1723.field_21668)
                    .apply(specialSprite);
            if (sprite != null) {
                // The same sprite goes on every face, because these materials are drawn from one
                // texture.
                return new BlockSprites(sprite, sprite, sprite, sprite);
            }
        }

        class_2248 block = class_7923.field_41175.method_10223(blockId);
        if (block == null || block == class_2246.field_10124) {
            return null;
        }
        return resolve(block.method_9564());
    }

    @Nullable
    public static BlockSprites resolve(@Nullable class_2680 state) {
        if (state == null || state.method_26215()) {
            return null;
        }

        class_776 dispatcher = class_310.method_1551().method_1541();
        if (dispatcher == null) {
            return null;
        }

        class_1087 model = dispatcher.method_3349(state);
        if (model == null) {
            return null;
        }

        class_1058 particle = model.method_4711();
        // Up and down quads supply top and bottom.
        class_1058 top = firstQuadSprite(model, state, class_2350.field_11036);
        class_1058 bottom = firstQuadSprite(model, state, class_2350.field_11033);
        class_1058 side = firstSideSprite(model, state);

        // Faces with no quad fall back to the particle sprite.
        if (top == null) {
            top = particle;
        }
        if (bottom == null) {
            bottom = particle;
        }
        if (side == null) {
            side = particle;
        }
        // Checked after the fallbacks, so a model without a particle sprite yields null even if
        // its faces have sprites.
        if (particle == null) {
            return null;
        }
        return new BlockSprites(top, bottom, side, particle);
    }

    @Nullable
    public static BlockSprites resolveDoorFactoryMaterial(@Nullable class_2960 blockId,
                                                          @Nullable class_2487 mixedTag) {
        class_2960 mixedKey = class_7923.field_41175.method_10221(
                WelrotorDoorReborn.MIXED_BLOCK.get());
        // The mixed path needs a non-null id equal to the mixed block's id and a non-empty tag;
        // anything else, including a null id, goes to resolve(blockId).
        if (blockId != null && mixedTag != null && !mixedTag.method_33133() && blockId.equals(mixedKey)) {
            MixedBlockMixData.PairStates ps = MixedBlockMixData.pairStatesFromDoorFactoryMixedCompound(mixedTag);
            BlockSprites firstSprites = resolve(ps.first());
            BlockSprites secondSprites = resolve(ps.second());
            // Top and side come from the first state and the bottom from the second, matching
            // resolveDoorFactoryBlockState; the particle prefers the first state's sprite.
            if (firstSprites != null && secondSprites != null) {
                class_1058 particleSprite = firstSprites.particle() != null
                        ? firstSprites.particle()
                        : secondSprites.particle();
                return new BlockSprites(
                        firstSprites.top(),
                        secondSprites.bottom(),
                        firstSprites.side(),
                        particleSprite
                );
            }
            // If only one state resolves, its sprites are used alone; if neither does, the result
            // is null.
            return firstSprites != null ? firstSprites : secondSprites;
        }
        return resolve(blockId);
    }

    @Nullable
    private static class_1058 firstSideSprite(class_1087 model, class_2680 state) {
        // Side faces are tried in the order north, south, east, west.
        class_1058 sprite = firstQuadSprite(model, state, class_2350.field_11043);
        if (sprite != null) {
            return sprite;
        }
        sprite = firstQuadSprite(model, state, class_2350.field_11035);
        if (sprite != null) {
            return sprite;
        }
        sprite = firstQuadSprite(model, state, class_2350.field_11034);
        if (sprite != null) {
            return sprite;
        }
        return firstQuadSprite(model, state, class_2350.field_11039);
    }

    @Nullable
    private static class_1058 firstQuadSprite(class_1087 model, class_2680 state, class_2350 face) {
        class_5819 rand = class_5819.method_43049(42L);
        List<class_777> quads = model.method_4707(state, face, rand);
        // Culled quads for the face come first, and the first one's sprite is taken.
        if (!quads.isEmpty()) {
            return quads.get(0).method_35788();
        }
        // Falls back to unculled quads, taking the first whose facing equals the requested face.
        rand.method_43052(42L);
        quads = model.method_4707(state, null, rand);
        for (class_777 quad : quads) {
            if (quad.method_3358() == face) {
                return quad.method_35788();
            }
        }
        return null;
    }
}
