package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_3532;

/**
 * Piecewise X-scale at six keys (0, 0.04, … 0.20) over {@link #ANIMATION_LENGTH_SEC} = 0.32s.
 * Past the last key the width stays at {@link #FOLD_END_WIDTH_SCALE}.
 */
public final class CurtainDoorAnimationSampling {
	private CurtainDoorAnimationSampling() {
	}

	/** Total animation duration in seconds. */
	public static final float ANIMATION_LENGTH_SEC = 0.32F;
	/** Last key time in seconds. */
	private static final float KEY_T_LAST = 0.2F;
	/** Width scale at the end of the fold segment. */
	public static final float FOLD_END_WIDTH_SCALE = 0.125F;
	/**
	 * Progress (with a fold-phase end of 1) at which t reaches {@link #KEY_T_LAST}; above that, width stays at {@link #FOLD_END_WIDTH_SCALE}.
	 */
	public static final float PROGRESS_END_OF_FOLD = 0.625F;

	private static final float[] KEY_T = {
			0.0F, 0.04F, 0.08F, 0.12F, 0.16F, KEY_T_LAST,
	};
	private static final float[] KEY_SX = {
			0.90F, 0.80F, 0.70F, 0.40F, 0.20F, FOLD_END_WIDTH_SCALE,
	};

	/**
	 * Returns full width for non-positive progress; otherwise samples the key curve at
	 * {@code t = u * ANIMATION_LENGTH_SEC}.
	 *
	 * @param progressAtEndOfFoldPhase the progress at which {@code u = progress / progressAtEndOfFoldPhase} reaches 1
	 *        (values near zero give {@code u = 1}).
	 */
	public static float widthScaleForProgress(float progress, float progressAtEndOfFoldPhase) {
		if (progress <= 0f) {
			return 1f;
		}
		// Example with a fold end of 0.625: progress 0.3125 gives u = 0.5 and t = 0.16s, key 4,
		// width 0.20. With a fold end of 1, progress 0.625 gives t = 0.2s, the last key.
		float u = progressAtEndOfFoldPhase <= 1e-6f
				? 1f
				: class_3532.method_15363(progress / progressAtEndOfFoldPhase, 0f, 1f);
		float time = u * ANIMATION_LENGTH_SEC;
		if (time >= KEY_T[KEY_T.length - 1]) {
			return KEY_SX[KEY_SX.length - 1];
		}
		for (int i = 0; i < KEY_T.length - 1; i++) {
			float t0 = KEY_T[i];
			float t1 = KEY_T[i + 1];
			if (time <= t1) {
				// Linear between neighbouring keys. Example: t = 0.10s lies halfway from 0.08 to
				// 0.12, giving 0.55. The width only jumps from 1 to 0.90 at the first tick of
				// progress.
				float seg = t1 - t0 > 1e-6f ? (time - t0) / (t1 - t0) : 0f;
				return class_3532.method_16439(seg, KEY_SX[i], KEY_SX[i + 1]);
			}
		}
		// Only reached if time is NaN.
		return KEY_SX[KEY_SX.length - 1];
	}
}
