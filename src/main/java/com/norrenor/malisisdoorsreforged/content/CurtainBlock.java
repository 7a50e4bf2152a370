/*
 * Defines a colored curtain as a sliding-door variant that folds. Its state adds a COLOR property.
 * Closing is deferred: the lower half's block entity is flagged and animated while both halves
 * stay open, and finishDeferredClose later performs the real close. Outline and collision shapes
 * read the animation progress from that lower-half entity and shrink the closed panel along the
 * fold up to the snap threshold. Placement copies the facing a vanilla door would choose and fills
 * in color and waterlogging itself.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1750;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_2769;
import net.minecraft.class_3532;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public final class CurtainBlock extends SlidingDoorBlock {
	/** At or past this progress the curtain counts as fully open: collision becomes empty. */
	public static final float CURTAIN_OPEN_SNAP_PROGRESS = 0.99F;
	public static final class_2754<class_1767> COLOR = class_2754.method_11850("color", class_1767.class);

	private static final float CURTAIN_ANIM_STEP = 1f / 6f;

	public CurtainBlock(class_4970.class_2251 properties) {
		super(properties, false, SlidingDoorBlock.MovementType.CURTAIN,
				false, CURTAIN_ANIM_STEP, CURTAIN_ANIM_STEP, 1f, 3);
	}

	public static boolean curtainFoldScalesBlockX(class_2350 doorFacing) {
		return SlidingDoorBlock.curtainFoldScalesBlockX(doorFacing);
	}

	/**
	 * For west-facing double-door pairs folding along Z, inverts the hinge side.
	 */
	public static boolean curtainFoldHingeApplyWestZMirror(boolean worldMirrorZ, boolean curtainFoldAxisX,
														   class_2350 doorFacing, boolean hasDoubleDoorPartner) {
		// Inverts only when all three conditions hold: a partner exists, the fold runs along Z,
		// and the door faces west. Example: a west-facing Z-fold pair with worldMirrorZ true
		// yields false, while a single door yields true.
		if (!hasDoubleDoorPartner || curtainFoldAxisX || doorFacing != class_2350.field_11039) {
			return worldMirrorZ;
		}
		return !worldMirrorZ;
	}

	/** Same idea for X-fold pairs facing north. */
	public static boolean curtainFoldHingeApplyNorthXMirror(boolean worldMirrorX, boolean curtainFoldAxisX,
														  class_2350 doorFacing, boolean hasDoubleDoorPartner) {
		// Counterpart of the Z rule: it inverts only for a partnered X-fold door facing north, and
		// every other case returns worldMirrorX unchanged.
		if (!hasDoubleDoorPartner || !curtainFoldAxisX || doorFacing != class_2350.field_11043) {
			return worldMirrorX;
		}
		return !worldMirrorX;
	}

	/**
	 * On close, mark the lower half's BE as finishing close and keep the column open while the fold animation runs;
	 * the actual close happens in {@link #finishDeferredClose}.
	 */
	@Override
	protected void applyOpenStateToDoorColumn(class_1937 level, class_2338 lowerPos, class_2680 lowerState, boolean newOpen, boolean signal) {
		var be = level.method_8321(lowerPos);
		SlidingDoorBlockEntity sbe = be instanceof SlidingDoorBlockEntity s ? s : null;
		// Opening clears any pending deferred close first, so a curtain reopened mid-fold is not
		// closed later by finishDeferredClose.
		if (newOpen) {
			if (sbe != null) {
				sbe.setCurtainFinishingClose(false);
			}
			setDoorColumnOpenState(level, lowerPos, lowerState, true, signal);
			return;
		}
		// Deferral needs both a currently open state and a sliding-door entity; without the
		// entity, or when already closed, the column is closed directly below.
		if (lowerState.method_11654(OPEN) && sbe != null) {
			sbe.setCurtainFinishingClose(true);
			// Both halves keep OPEN true and only POWERED follows the signal; the upper half is
			// updated only if it really is this block's upper half.
			class_2680 newLower = lowerState.method_11657(OPEN, true).method_11657(POWERED, signal);
			level.method_8652(lowerPos, newLower, 3);
			class_2338 above = lowerPos.method_10084();
			class_2680 upper = level.method_8320(above);
			if (upper.method_27852(this) && upper.method_11654(HALF) == class_2756.field_12609) {
				level.method_8652(above, upper.method_11657(OPEN, true).method_11657(POWERED, signal), 3);
			}
			sbe.beginAnimation();
			return;
		}
		setDoorColumnOpenState(level, lowerPos, lowerState, false, signal);
	}

	/**
	 * Completes a close deferred by {@link #applyOpenStateToDoorColumn}.
	 */
	public void finishDeferredClose(class_1937 level, class_2338 lowerPos, class_2680 lowerState, SlidingDoorBlockEntity be) {
		completeCurtainDeferredClose(level, lowerPos, lowerState, be);
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		super.method_9515(builder);
		builder.method_11667(new class_2769[]{COLOR});
	}

	@Override
	protected class_2680 buildDefaultDoorState(class_2680 any) {
		return super.buildDefaultDoorState(any).method_11657(COLOR, class_1767.field_7964);
	}

	@Override
	public class_2680 method_9605(class_1750 ctx) {
		class_2338 pos = ctx.method_8037();
		class_1937 level = ctx.method_8045();

		// Refuses placement where the upper half would leave the world's height range or where the
		// block above cannot be replaced by this placement.
		if (pos.method_10264() >= level.method_31600() - 1) {
			return null;
		}
		if (!level.method_8320(pos.method_10084()).method_26166(ctx)) {
			return null;
		}

		// The vanilla door's placement supplies the facing; if that placement refuses, so does the
		// curtain.
		class_2680 vanillaDoor = class_2246.field_10149.method_9605(ctx);
		if (vanillaDoor == null) {
			return null;
		}

		class_2350 facing = vanillaDoor.method_11654(class_2323.field_10938);
		boolean waterlogged = level.method_8316(pos).method_15772() == class_3612.field_15910;
		class_1767 color = class_1767.field_7964;
		class_1799 stack = ctx.method_8041();
		// The color comes from the placing stack only when its item is a class_1769; otherwise the
		// default color stays.
		if (stack.method_7909() instanceof class_1769 dye) {
			color = dye.method_7802();
		}

		return method_9564()
				.method_11657(FACING, facing)
				.method_11657(OPEN, Boolean.FALSE)
				.method_11657(POWERED, Boolean.FALSE)
				.method_11657(HALF, class_2756.field_12607)
				.method_11657(WATERLOGGED, waterlogged)
				.method_11657(COLOR, color);
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		// The two halves report different render types.
		return state.method_11654(HALF) == class_2756.field_12609
				? class_2464.field_11455
				: class_2464.field_11456;
	}

	private static class_2338 lowerPosForCurtain(class_2338 pos, class_2680 state) {
		return state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
	}

	/**
	 * Progress always comes from the lower half's entity and is clamped to 0..1; without that
	 * entity it falls back to 1 when open and 0 when closed.
	 */
	private static float curtainProgressRaw(class_1922 level, class_2338 pos, class_2680 state) {
		class_2338 lower = lowerPosForCurtain(pos, state);
		var be = level.method_8321(lower);
		if (be instanceof SlidingDoorBlockEntity sbe) {
			return class_3532.method_15363(sbe.getProgress(0f), 0f, 1f);
		}
		return state.method_11654(OPEN) ? 1f : 0f;
	}

	private class_265 curtainCollisionShape(class_1922 level, class_2338 pos, class_2680 state) {
		return curtainShape(level, pos, state, true);
	}

	private class_265 curtainOutlineShape(class_1922 level, class_2338 pos, class_2680 state) {
		return curtainShape(level, pos, state, false);
	}

	/**
	 * Closed panel when shut; when open, the panel is scaled along the fold by progress.
	 * At {@code p >= CURTAIN_OPEN_SNAP_PROGRESS}, collision is empty (pass-through) and the outline keeps a narrow strip.
	 */
	private class_265 curtainShape(class_1922 level, class_2338 pos, class_2680 state, boolean collision) {
		// The closed panel is built against the opposite of the facing, and a closed state returns
		// it whatever the progress.
		class_2350 facing = state.method_11654(FACING);
		class_2338 lowerPos = lowerPosForCurtain(pos, state);
		class_265 closedFull = closedPanelShape(facing.method_10153(), getPanelThicknessVoxels());
		if (!state.method_11654(OPEN)) {
			return closedFull;
		}
		float p = curtainProgressRaw(level, pos, state);
		class_2680 lowerState = level.method_8320(lowerPos);
		// The fold side is taken from the lower half only when that block really is this curtain's
		// lower half; otherwise it is false.
		boolean hingeTowardMax = lowerState.method_27852(this)
				&& lowerState.method_11654(HALF) == class_2756.field_12607
				&& curtainFoldSideTowardMax(level, lowerPos, lowerState);
		if (p >= CURTAIN_OPEN_SNAP_PROGRESS) {
			if (collision) {
				return class_259.method_1073();
			}
			return CurtainFoldShapes.scaleFoldHitbox(
					closedFull.method_1107(), hingeTowardMax, 0.1875F);
		}
		// Below the threshold the panel shrinks by foldScaleLinear; for example p = 0.5 scales by
		// foldScaleLinear(0.5, 0.99), while p = 0.99 jumps to the fixed 0.1875 strip.
		float fold = CurtainFoldShapes.foldScaleLinear(p, CURTAIN_OPEN_SNAP_PROGRESS);
		return CurtainFoldShapes.scaleFoldHitbox(closedFull.method_1107(), hingeTowardMax, fold);
	}

	@Override
	public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return curtainOutlineShape(level, pos, state);
	}

	/**
	 * Only the collision path passes true, so only collision turns empty once the curtain is fully
	 * open.
	 */
	@Override
	public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return curtainCollisionShape(level, pos, state);
	}

	@Override
	public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
		return curtainOutlineShape(level, pos, state);
	}

	@Override
	public int method_9505(class_2680 state, class_1922 level, class_2338 pos) {
		// Open curtains return 0 here whatever their progress; closed ones keep the parent's
		// value.
		if (state.method_11654(OPEN)) {
			return 0;
		}
		return super.method_9505(state, level, pos);
	}
}
