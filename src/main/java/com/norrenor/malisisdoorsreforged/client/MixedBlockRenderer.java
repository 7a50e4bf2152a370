/*
 * Renders the two-state block in the world from its block entity. It reads both states, the facing
 * and the simple flag, then computes light. For facings whose axis is not field_11052 it turns the
 * pose about the line through 0.5, 0.5 in the first and third coordinates. It then hands off to
 * either the halves renderer or the fused renderer.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.MixedBlock;
import com.norrenor.malisisdoorsreforged.content.MixedBlockBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_776;
import net.minecraft.class_7833;
import net.minecraft.class_827;

/**
 * BlockEntityRenderer pour l'hybride.
 */
@Environment(EnvType.CLIENT)
public final class MixedBlockRenderer implements class_827<MixedBlockBlockEntity> {

	private final class_776 blockRenderer;

	public MixedBlockRenderer(class_5614.class_5615 context) {
		this.blockRenderer = class_310.method_1551().method_1541();
	}

	@Override
	public void method_3569(MixedBlockBlockEntity be,
			float partialTicks,
			class_4587 poseStack,
			class_4597 buffer,
			int packedLight,
			int packedOverlay) {
		class_2680 s1 = be.getMixedFirst();
		class_2680 s2 = be.getMixedSecond();
		class_2350 facing = be.method_11010().method_11654(MixedBlock.FACING);
		boolean simple = be.isSimpleRendering();
		class_2338 worldPos = be.method_11016();
		// The incoming packedLight is only a fallback; with a level present it is replaced by the
		// brightest block and sky light over the position and its six neighbours.
		int light = packedLight;
		class_1937 level = be.method_10997();
		if (level != null) {
			light = MixedBlockLighting.packedMaxNeighbours(level, worldPos);
		}

		poseStack.method_22903();
		if (facing.method_10166() != class_2350.class_2351.field_11052) {
			// Moving to the centre before the turn by -facing.method_10144() degrees, and back
			// after it, keeps the rotated block inside its own cell.
			poseStack.method_22904(0.5, 0.0, 0.5);
			poseStack.method_22907(class_7833.field_40716.rotationDegrees(-facing.method_10144()));
			poseStack.method_22904(-0.5, 0.0, -0.5);
		}
		// The simple path always passes false, so in the world the halves keep the
		// SIMPLE_ANTIFIGHT_GAP slit.
		if (simple) {
			MixedBlockHalvesRendering.renderHalves(
					blockRenderer,
					poseStack,
					buffer,
					light,
					packedOverlay,
					s1,
					s2,
					facing,
					false);
		} else {
			MixedBlockFusedRendering.renderFused(
					blockRenderer,
					poseStack,
					buffer,
					light,
					packedOverlay,
					s1,
					s2,
					facing);
		}
		poseStack.method_22909();
	}
}
