package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;

/** Fantôme de debug (shift + power linker) : une boîte sur le bloc pendant quelques ticks client. */
@Environment(EnvType.CLIENT)
public final class PowerLinkDebugGhost {

	/**
	 * ARGB with full alpha; line() splits it into its four channels.
	 */
	private static final int COLOR = 0xFF40E0FF;

	@Nullable
	private static class_2338 pos;
	@Nullable
	private static class_638 level;
	/** Game time of the level at which the ghost disappears. */
	private static long expiresAt;

	private PowerLinkDebugGhost() {
	}

	/** Shows the ghost at {@code ghostPos} for {@code showTicks} ticks of {@code level}; replaces any earlier one. */
	public static void activate(class_2338 ghostPos, int showTicks, class_638 level) {
		PowerLinkDebugGhost.pos = ghostPos.method_10062();
		PowerLinkDebugGhost.level = level;
		// Expiry is in the level's game time: activated at 1000 with 40 ticks, it is drawn through
		// 1039 and dropped at 1040.
		PowerLinkDebugGhost.expiresAt = level.method_8510() + showTicks;
	}

	/** Drawn by {@link PowerLinkWorldLineRenderer} each frame; dropped once expired or when the level changed. */
	static void render(class_638 current, class_4587.class_4665 pose, class_4588 lines, class_243 cam) {
		if (pos == null) {
			return;
		}
		// A different level object means the stored time and position belong to the old one, so
		// the ghost is cleared rather than drawn there.
		if (current != level || current.method_8510() >= expiresAt) {
			pos = null;
			level = null;
			return;
		}
		// Slightly larger than the block so the box is not hidden by its faces.
		PowerLinkWorldLineRenderer.box(lines, pose, cam, pos, 0.502, COLOR);
	}
}
