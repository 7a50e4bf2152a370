/*
 * Looks up the client's loaded block-state model for a state and reads its parts, quads, particle
 * sprite and material flags. parts seeds a fresh random source with MODEL_SEED on every call, so a
 * state with random variants resolves to the same parts each time. quads and hasMaterialFlag both
 * build on parts. Nothing is cached: each call rebuilds its lists from the model manager.
 */
package com.norrenor.malisisdoorsreforged.client.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Extracts quads and particle sprite from the loaded {@link BlockStateModel}. */
public final class BlockModelQuads {

    /** Fixed seed so random-model variants resolve the same way every time. */
    static final long MODEL_SEED = 42L;

    private BlockModelQuads() {}

    public static BlockStateModel model(BlockState state) {
        return Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
    }

    public static List<BlockStateModelPart> parts(BlockState state) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        model(state).collectParts(RandomSource.create(MODEL_SEED), parts);
        return parts;
    }

    public static List<BakedQuad> quads(BlockState state, @Nullable Direction side) {
        List<BakedQuad> quads = new ArrayList<>();
        for (BlockStateModelPart part : parts(state)) {
            // A null side gathers the quads not tied to a cull face. Each part's list is appended
            // in part order, so the result merges all parts.
            quads.addAll(part.getQuads(side));
        }
        return quads;
    }

    public static @Nullable TextureAtlasSprite particleSprite(BlockState state) {
        return model(state).particleMaterial().sprite();
    }

    /** True if any part of the state’s model has the given material flag set. */
    public static boolean hasMaterialFlag(BlockState state, int flag) {
        for (BlockStateModelPart part : parts(state)) {
            // flag is a bit mask. For example, part flags 0b101 masked with 1 is non-zero, so the
            // method returns at the first matching part.
            if ((part.materialFlags() & flag) != 0) {
                return true;
            }
        }
        return false;
    }
}
