/*
 * Captures a block model's quads once, grouped by cull face plus one unculled list, along with its
 * particle sprite and ambient-occlusion setting, so QuadSubmitter can filter and draw them.
 * of(BlockState) looks up the loaded model, and of(BlockStateModel) collects its parts with the
 * shared fixed seed and merges every part's quads. The constructor stores the given map and list
 * as passed, without copying them.
 */
package com.norrenor.malisisdoorsreforged.client.compat;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A bundle of baked quads keyed by cull face, plus the particle sprite and ambient-occlusion flag;
 * rendered through {@link QuadSubmitter}.
 */
public final class QuadModel {

    /**
     * A map passed to the public constructor may lack some faces; quads covers that case with
     * getOrDefault.
     */
    private final Map<Direction, List<BakedQuad>> byFace;
    private final List<BakedQuad> unculled;
    private final @Nullable TextureAtlasSprite particle;
    private final boolean ambientOcclusion;

    public QuadModel(
        Map<Direction, List<BakedQuad>> byFace,
        List<BakedQuad> unculled,
        @Nullable TextureAtlasSprite particle,
        boolean ambientOcclusion
    ) {
        this.byFace = byFace;
        this.unculled = unculled;
        this.particle = particle;
        this.ambientOcclusion = ambientOcclusion;
    }

    public static QuadModel of(BlockState state) {
        return of(BlockModelQuads.model(state));
    }

    public static QuadModel of(BlockStateModel model) {
        Map<Direction, List<BakedQuad>> byFace = new EnumMap<>(Direction.class);
        List<BakedQuad> unculled = new ArrayList<>();
        boolean ambientOcclusion = false;

        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(RandomSource.create(BlockModelQuads.MODEL_SEED), parts);
        for (BlockStateModelPart part : parts) {
            // Ambient occlusion is on if any part enables it. For example, parts reporting false
            // and then true give true.
            ambientOcclusion |= part.useAmbientOcclusion();
            for (Direction d : Direction.values()) {
                // computeIfAbsent creates each face list on first use. When at least one part
                // exists, every direction ends up with an entry, possibly empty.
                byFace.computeIfAbsent(d, k -> new ArrayList<>()).addAll(part.getQuads(d));
            }
            unculled.addAll(part.getQuads(null));
        }

        // A null particle material leaves the stored sprite null instead of failing.
        Material.Baked particleMaterial = model.particleMaterial();
        return new QuadModel(
            byFace,
            unculled,
            particleMaterial == null ? null : particleMaterial.sprite(),
            ambientOcclusion);
    }

    /** Quads for {@code side}; {@code null} yields the unculled quads. */
    public List<BakedQuad> quads(@Nullable Direction side) {
        if (side == null) {
            return unculled;
        }
        return byFace.getOrDefault(side, List.of());
    }

    public List<BakedQuad> allQuads() {
        // Starts from a copy of the unculled list, then appends each face in Direction.values()
        // order; the stored lists are not modified.
        List<BakedQuad> all = new ArrayList<>(unculled);
        for (Direction d : Direction.values()) {
            all.addAll(quads(d));
        }
        return all;
    }

    public @Nullable TextureAtlasSprite particle() {
        return particle;
    }

    public boolean useAmbientOcclusion() {
        return ambientOcclusion;
    }
}
