package com.norrenor.malisisdoorsreforged.client.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.block.model.BlockDisplayContext;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Renders arbitrary {@link BlockState}s through {@link BlockModelResolver}, using the real baked
 * models.
 *
 * <p>Tints are resolved for the world position when one is given; otherwise the resolver's default
 * tints are used.
 */
public final class BlockStateSubmitter {

    /**
     * Cached across calls and rebuilt by resolver() whenever the model manager instance changes;
     * not synchronized, so it assumes use from one thread.
     */
    private static BlockModelResolver RESOLVER;
    private static ModelManager RESOLVER_SOURCE;
    private static final BlockDisplayContext DISPLAY_CONTEXT = BlockDisplayContext.create();

    private BlockStateSubmitter() {}

    /** Returns the cached resolver, rebuilding it when the model manager has changed. */
    private static BlockModelResolver resolver() {
        ModelManager manager = Minecraft.getInstance().getModelManager();
        // Comparing by identity catches a replaced model manager, after which the old resolver
        // would hold stale models.
        if (RESOLVER == null || RESOLVER_SOURCE != manager) {
            RESOLVER = new BlockModelResolver(manager);
            RESOLVER_SOURCE = manager;
        }
        return RESOLVER;
    }

    /** Submit {@code state} into {@code collector} at the current pose; tints default to the neutral value. */
    public static void submitBlock(
        BlockState state,
        PoseStack pose,
        SubmitNodeCollector collector,
        int light,
        int overlay
    ) {
        submitBlock(state, pose, collector, light, overlay, null, null);
    }

    /**
     * Submit {@code state}; when {@code level}/{@code pos} are given (the state is rendered at that world
     * position), biome tints are resolved so tinted blocks match the world. Without a position, tints
     * fall back to the default value.
     */
    public static void submitBlock(
        BlockState state,
        PoseStack pose,
        SubmitNodeCollector collector,
        int light,
        int overlay,
        @Nullable BlockAndTintGetter level,
        @Nullable BlockPos pos
    ) {
        // Air has no model, so it is skipped before any resolver work.
        if (state.isAir()) {
            return;
        }

        BlockModelRenderState renderState = new BlockModelRenderState();
        resolver().update(renderState, state, DISPLAY_CONTEXT);
        // States whose model resolves to nothing are skipped rather than submitted.
        if (renderState.isEmpty()) {
            return;
        }

        // Both level and pos are needed; with either missing the resolver's default tints stay in
        // place.
        if (level != null && pos != null) {
            applyWorldTints(renderState, state, level, pos);
        }

        renderState.submit(pose, collector, light, overlay, 0);
    }

    /** Overrides the resolver's default tint layers with values sampled at the real world position. */
    private static void applyWorldTints(
        BlockModelRenderState renderState,
        BlockState state,
        BlockAndTintGetter level,
        BlockPos pos
    ) {
        List<BlockTintSource> sources = Minecraft.getInstance().getBlockColors().getTintSources(state);
        // With no tint sources the default tint layers are left untouched.
        if (sources.isEmpty()) {
            return;
        }
        IntList tints = renderState.tintLayers();
        // The list is cleared and refilled so layer index i holds the color of tint source i.
        tints.clear();
        for (BlockTintSource source : sources) {
            tints.add(source.colorInWorld(state, level, pos));
        }
    }

    /** True if any part of the state's model has material flag 1 set. */
    public static boolean isTranslucent(BlockState state) {
        // Delegates to the flag test with bit 1.
        return BlockModelQuads.hasMaterialFlag(state, 1);
    }
}
