/*
 * Client-to-server packet carrying a door's lower position and an entered code. The codec writes
 * the position, then the code as a variable-length int, and reads them back in the same order. The
 * server work stops for senders that are not server players, for players more than 8 blocks from
 * the block center (squared distance over 64), for positions without a SlidingDoorBlockEntity, and
 * for codes that differ from the entity's factory code. Otherwise it asks the block there to
 * toggle, trying seven door classes in a fixed order.
 */
package com.norrenor.malisisdoorsreforged.network;

import com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryHingeDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryHingeLeftDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryHingeRightDoorBlock;
import com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DigicodeAttemptPayload(class_2338 lowerPos, int code) implements class_8710 {

	public static final class_8710.class_9154<DigicodeAttemptPayload> TYPE = new class_8710.class_9154(class_2960
			.method_60655("malisisdoorreborn", "digicode_attempt"));

	/**
	 * Delegates to writePayload and readPayload, whose field orders must match.
	 */
	public static final class_9139<class_9129, DigicodeAttemptPayload> STREAM_CODEC = class_9139.method_56438(
			(payload, buf) -> payload.writePayload(buf),
			buf -> readPayload(buf));

	public static DigicodeAttemptPayload readPayload(class_9129 buf) {
		return new DigicodeAttemptPayload(buf.method_10811(), buf.method_10816());
	}

	public void writePayload(class_9129 buf) {
		buf.method_10807(lowerPos);
		buf.method_10804(code);
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}

	public static void handleOnServer(DigicodeAttemptPayload payload, IPayloadContext ctx) {
		// With the context built by WelrotorDoorRebornPayloads.wrap, this work runs right away
		// inside the receiver.
		ctx.enqueueWork(() -> {
			class_1657 player = ctx.player();
			if (!(player instanceof class_3222)) {
				return;
			}
			class_3222 sp = (class_3222) player;
			class_1937 level = sp.method_37908();
			class_2338 pos = payload.lowerPos;
			// The offsets are measured from the block's center. For example, a player at (10.5,
			// 64, 3.5) and pos (10, 64, 3) gives dy = -0.5, a squared distance of 0.25, which is
			// in range.
			double dx = sp.method_23317() - (pos.method_10263() + 0.5);
			double dy = sp.method_23318() - (pos.method_10264() + 0.5);
			double dz = sp.method_23321() - (pos.method_10260() + 0.5);
			if (dx * dx + dy * dy + dz * dz > 64) {
				return;
			}
			class_2586 be = level.method_8321(pos);
			if (!(be instanceof SlidingDoorBlockEntity)) {
				return;
			}
			SlidingDoorBlockEntity sbe = (SlidingDoorBlockEntity) be;
			// A door entity without a factory code never unlocks, whatever code is sent.
			if (!sbe.hasFactoryCode() || sbe.getFactoryCode() != payload.code) {
				return;
			}
			class_2680 state = level.method_8320(pos);
			class_2248 hingedBlock = state.method_26204();
			// Only the first class that matches is toggled; a block that matches none of the seven
			// is left alone.
			if (hingedBlock instanceof AnimatedHingedDoorBlock) {
				((AnimatedHingedDoorBlock) hingedBlock).toggleAfterDigicodeUnlock(level, pos, sp);
			} else {
				class_2248 leftBlock = state.method_26204();
				if (leftBlock instanceof FactoryHingeLeftDoorBlock) {
					((FactoryHingeLeftDoorBlock) leftBlock).toggleAfterDigicodeUnlock(level, pos, sp);
				} else {
					class_2248 rightBlock = state.method_26204();
					if (rightBlock instanceof FactoryHingeRightDoorBlock) {
						((FactoryHingeRightDoorBlock) rightBlock).toggleAfterDigicodeUnlock(level, pos, sp);
					} else {
						class_2248 hingeBlock = state.method_26204();
						if (hingeBlock instanceof FactoryHingeDoorBlock) {
							((FactoryHingeDoorBlock) hingeBlock).toggleAfterDigicodeUnlock(level, pos, sp);
						} else {
							class_2248 slidingBlock = state.method_26204();
							if (slidingBlock instanceof SlidingDoorBlock) {
								((SlidingDoorBlock) slidingBlock).toggleAfterDigicodeUnlock(level, pos, sp);
							} else {
								class_2248 rustyBlock = state.method_26204();
								if (rustyBlock instanceof RustyHatchDoorBlock) {
									((RustyHatchDoorBlock) rustyBlock).toggleAfterDigicodeUnlock(level, pos, sp);
								} else {
									class_2248 trapdoorBlock = state.method_26204();
									if (trapdoorBlock instanceof AnimatedTrapdoorBlock) {
										((AnimatedTrapdoorBlock) trapdoorBlock).toggleAfterDigicodeUnlock(level, pos, sp);
									}
								}
							}
						}
					}
				}
			}
		});
	}
}
