/*
 * Draws the two-state block as an item from data stored on the stack, with no block entity. The
 * pair of states and the simple flag come from MixedBlockMixData, and light is chosen from the
 * display context. The same halves or fused renderers used in the world then draw it at the fixed
 * facing field_11035.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.MixedBlockMixData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_756;
import net.minecraft.class_765;
import net.minecraft.class_776;
import net.minecraft.class_811;

/**
 * Rendu item 3D du bloc mixte, hors monde.
 */
@Environment(EnvType.CLIENT)
public final class MixedBlockWithoutLevelRenderer extends class_756
		implements BuiltinItemRendererRegistry.DynamicItemRenderer {

	private final class_776 blockRenderer;

	/**
	 * The superclass gets two objects from the client instance; blockRenderer is the one passed to
	 * the shared rendering helpers.
	 */
	public MixedBlockWithoutLevelRenderer() {
		super(class_310.method_1551().method_31975(), class_310.method_1551().method_31974());
		this.blockRenderer = class_310.method_1551().method_1541();
	}

	@Override
	public void method_3166(class_1799 stack,
			class_811 displayContext,
			class_4587 poseStack,
			class_4597 buffer,
			int packedLight,
			int packedOverlay) {
		MixedBlockMixData.PairStates ps = MixedBlockMixData.readStatesFromItem(stack);
		boolean simple = MixedBlockMixData.readSimpleRenderingFromItem(stack);
		// The packedLight argument is ignored; light comes from lightForItemContext instead.
		int light = lightForItemContext(displayContext);
		if (simple) {
			MixedBlockHalvesRendering.renderHalves(
					blockRenderer,
					poseStack,
					buffer,
					light,
					packedOverlay,
					ps.first(),
					ps.second(),
					class_2350.field_11035,
					false);
		} else {
			MixedBlockFusedRendering.renderFused(blockRenderer, poseStack, buffer, light, packedOverlay, ps.first(),
					ps.second(), class_2350.field_11035);
		}
	}

	@Override
	public void render(class_1799 stack,
			class_811 displayContext,
			class_4587 poseStack,
			class_4597 buffer,
			int packedLight,
			int packedOverlay) {
		// Both render entry points share one body, so a change in method_3166 applies to both.
		method_3166(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
	}

	/**
	 * GUI / au sol / cadre : pleine lumière ; sinon lumière autour du joueur (ou de la caméra).
	 *
	 * @param ctx display context
	 * @return packed light
	 */
	private static int lightForItemContext(class_811 ctx) {
		return switch (ctx) {
		// These three contexts get packed 15/15, the top of both light ranges.
		case field_4317, field_4319, field_4318 -> class_765.method_23687(15, 15);
		default -> {
			class_310 mc = class_310.method_1551();
			// Without a world in field_1687 there is nothing to sample, so full light is used.
			if (mc.field_1687 == null) {
				yield class_765.method_23687(15, 15);
			}
			if (mc.field_1724 != null) {
				class_2338 at = mc.field_1724.method_24515();
				yield MixedBlockLighting.packedMaxNeighbours(mc.field_1687, at);
			}
			// With a world but no field_1724, the position from the camera's method_19326 is
			// sampled alone, without the neighbour maximum.
			class_2338 fallback = class_2338.method_49638(mc.field_1773.method_19418().method_19326());
			yield MixedBlockLighting.packedAt(mc.field_1687, fallback);
		}
		};
	}
}
