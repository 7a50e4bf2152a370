/*
 * Renders mixed-block item stacks. extractArgument reads the stack's two block states and its
 * simple-rendering flag into a Mix, and submit uses it to draw either two halves or one fused cube
 * facing south. A null Mix draws nothing. Registration maps an identifier to the Unbaked unit
 * codec, and baking creates a renderer that holds no fields, so all per-stack data travels in the
 * Mix. When the caller passes zero light, the light is sampled from the client level instead.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.MixedBlockMixData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Item-model renderer for {@code mixed_block} items. Renders a mixed block stack either as a fused
 * cube or, with simple rendering enabled, as two halves.
 */
public final class MixedBlockItemRenderer implements SpecialModelRenderer<MixedBlockItemRenderer.Mix> {

    /**
     * Per-stack render argument: the two states to combine, and whether to draw them as separate
     * halves rather than fused.
     */
    public record Mix(BlockState first, BlockState second, boolean simpleRendering) {}

    public record Unbaked() implements SpecialModelRenderer.Unbaked<Mix> {
        /**
         * Unit codec because the model entry has no parameters, so every decoded entry is an equal
         * empty record.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override
        public SpecialModelRenderer<Mix> bake(SpecialModelRenderer.BakingContext context) {
            // Each bake returns a new renderer with no state of its own.
            return new MixedBlockItemRenderer();
        }

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }

    @Override
    public @Nullable Mix extractArgument(ItemStack stack) {
        MixedBlockMixData.PairStates states = MixedBlockMixData.readStatesFromItem(stack);
        // A stack whose states cannot be read gets no Mix, and submit then returns without
        // drawing.
        if (states == null) return null;
        return new Mix(states.first(), states.second(), MixedBlockMixData.readSimpleRenderingFromItem(stack));
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // Reports the eight corners of the unit cube, 0 to 1 on each axis, as the bounds of what
        // submit draws.
        for (float x : new float[] { 0f, 1f }) {
            for (float y : new float[] { 0f, 1f }) {
                for (float z : new float[] { 0f, 1f }) {
                    output.accept(new Vector3f(x, y, z));
                }
            }
        }
    }

    @Override
    public void submit(
        @Nullable Mix mix,
        PoseStack pose,
        SubmitNodeCollector collector,
        int packedLight,
        int packedOverlay,
        boolean hasFoil,
        int outlineColor
    ) {
        if (mix == null) return;
        // itemLight returns any non-zero light unchanged and only replaces zero.
        int light = itemLight(packedLight);
        if (mix.simpleRendering()) {
            MixedBlockHalvesRendering.renderHalves(
                pose,
                collector,
                light,
                packedOverlay,
                mix.first(),
                mix.second(),
                Direction.SOUTH,
                false);
        } else {
            MixedBlockFusedRendering.renderFused(
                pose,
                collector,
                light,
                packedOverlay,
                mix.first(),
                mix.second(),
                Direction.SOUTH);
        }
    }

    /**
     * When no light was supplied (0), derive it from the level: full brightness without a level, the
     * brightest neighbour around the player, or the light at the camera position.
     */
    private static int itemLight(int packedLight) {
        if (packedLight != 0) {
            return packedLight;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // With no level loaded, use full block and sky light, 15 each.
            return LightCoordsUtil.pack(15, 15);
        }
        if (mc.player != null) {
            // With a player present, use the brightest light among the blocks around the player's
            // block position.
            return MixedBlockLighting.packedMaxNeighbours(mc.level, mc.player.blockPosition());
        }
        // Without a player, sample the block that contains the camera. For example, a camera at
        // (3.7, 64.2, -1.5) floors to block (3, 64, -2).
        BlockPos fallback = BlockPos.containing(mc.gameRenderer.mainCamera().position());
        return MixedBlockLighting.packedAt(mc.level, fallback);
    }
}
