/*
 * Implements a hatch that covers a 2x2 area. A master block holds the FACING, OPEN, POWERED, HALF
 * and WATERLOGGED state and owns a SlidingDoorBlockEntity that drives the animation, while part
 * blocks fill the other three footprint cells. Placement picks facing and half from the click and
 * refuses if the footprint is blocked; on the server it then places the parts. A use, a keypad
 * unlock or a change in redstone signal flips OPEN, starts the block entity animation and plays a
 * sound. Collision and outline shapes come from the animation progress, and the static helpers let
 * part blocks find their master, get their own shapes and break it, with a thread-local flag
 * stopping master and parts from removing each other in a loop.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2399;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_2760;
import net.minecraft.class_2769;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Rusty hatch: a 2x2 hatch held by a master block plus filler part blocks.
 * Opens on use or redstone.
 */
public final class RustyHatchDoorBlock extends class_2248 implements class_2343, class_3737 {

	public static final class_2753 FACING = class_2741.field_12481;
	public static final class_2746 OPEN = class_2741.field_12537;
	public static final class_2746 POWERED = class_2741.field_12484;
	public static final class_2754<class_2760> HALF = class_2741.field_12518;
	public static final class_2746 WATERLOGGED = class_2741.field_12508;

	/**
	 * Progress step for the animation speed getters; at 1/60, sixty equal steps cover the 0..1
	 * range.
	 */
	private static final float OPEN_SPEED = 1.0f / 60f;
	private static final float CLOSE_SPEED = 1.0f / 60f;
	/**
	 * Tolerance on progress: a value within 0.02 of 0 or 1 counts as settled, which picks the
	 * closed or open shape instead of an empty one.
	 */
	private static final float SHAPE_EPS = 0.02f;

	/**
	 * Splits progress in two: the handle spins over 0..0.5 and the leaf swings over 0.5..1.
	 */
	public static final float HANDLE_PHASE_END = 0.5f;

	/**
	 * Footprint size in blocks; the shape builders multiply it by 16, so shapes are 32 pixels
	 * across.
	 */
	private static double getShapeExtent() {
		return 2.0;
	}

	/**
	 * Pixel offset of the footprint's low-X edge from the master. For field_11035 and field_11034
	 * the 2x2 area extends toward negative X (-16); otherwise the master sits at the low-X corner.
	 */
	private static int footprintOffsetX(class_2350 facing) {
		return switch (facing) {
			case field_11035, field_11034 -> -16;
			default -> 0;
		};
	}

	/**
	 * Same rule on Z, with field_11035 and field_11039 extending toward negative Z.
	 */
	private static int footprintOffsetZ(class_2350 facing) {
		return switch (facing) {
			case field_11035, field_11039 -> -16;
			default -> 0;
		};
	}

	/**
	 * Converts the pixel offset to blocks, so -16 becomes -1.0.
	 */
	public static double renderOffsetX(class_2350 facing) {
		return footprintOffsetX(facing) / 16.0;
	}

	public static double renderOffsetZ(class_2350 facing) {
		return footprintOffsetZ(facing) / 16.0;
	}

	/**
	 * Upright 3-pixel panel along one edge of the footprint. For example, field_11034 gives
	 * ox=-16, oz=0, size=32: x from 13 to 16, z from 0 to 32, and y from oy to 32+oy, where oy is
	 * 15 for field_12619, so the panel rises from y 15 to y 47.
	 */
	private static class_265 openShapeForFacing(class_2350 facing, class_2760 half, double extent) {
		int size = (int) (16.0 * extent);
		int ox = footprintOffsetX(facing);
		int oz = footprintOffsetZ(facing);
		int oy = (half == class_2760.field_12619) ? 15 : 0;
		int slab = 3;
		return switch (facing) {
			case field_11035 -> class_2248.method_9541(ox, oy, oz + size - slab, ox + size, size + oy, oz + size);
			case field_11034 -> class_2248.method_9541(ox + size - slab, oy, oz, ox + size, size + oy, oz + size);
			case field_11039 -> class_2248.method_9541(ox, oy, oz, ox + slab, size + oy, oz + size);
			default -> class_2248.method_9541(ox, oy, oz, ox + size, size + oy, oz + slab);
		};
	}

	public RustyHatchDoorBlock(class_4970.class_2251 properties) {
		super(properties);
		this.method_9590(this.field_10647
				.method_11664().method_11657(FACING, class_2350.field_11043).method_11657(OPEN, false)
				.method_11657(POWERED, false).method_11657(HALF, class_2760.field_12617).method_11657(WATERLOGGED, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(new class_2769[]{FACING, OPEN, POWERED, HALF, WATERLOGGED});
	}

	@Override
	public class_2680 method_9605(class_1750 ctx) {
		// Placement state: a null return cancels the placement.
		class_2350 clickedFace = ctx.method_8038();
		// Steps back against the clicked face to the block the player clicked on.
		class_2338 clickedOnPos = ctx.method_8037().method_10093(clickedFace.method_10153());
		boolean clickedLadder = ctx.method_8045().method_8320(clickedOnPos).method_26204() instanceof class_2399;
		// Clicking any face of a class_2399 block except field_11036 places nothing.
		if (clickedFace != class_2350.field_11036 && clickedLadder) {
			return null;
		}

		class_2680 state = this.method_9564();
		class_3610 fluid = ctx.method_8045().method_8316(ctx.method_8037());

		// On top of a class_2399 block, the facing is the one whose footprint covers the most open
		// shaft cells, and the half is fixed to field_12619.
		if (clickedFace == class_2350.field_11036 && clickedLadder) {
			state = state.method_11657(FACING,
					shaftCoveringFacing(ctx.method_8045(), ctx.method_8037()))
					.method_11657(HALF, class_2760.field_12619);
		} else if (ctx.method_7717() || !clickedFace.method_10166().method_10179()) {
			state = state.method_11657(FACING, ctx.method_8042().method_10153())
					.method_11657(HALF, clickedFace == class_2350.field_11036 ? class_2760.field_12617 : class_2760.field_12619);
		} else {
			// A side click faces away from the clicked face and uses field_12619.
			state = state.method_11657(FACING, clickedFace.method_10153())
					.method_11657(HALF, class_2760.field_12619);
		}

		// Checked only after FACING is settled, because the footprint's direction depends on it.
		if (!footprintIsClear(ctx.method_8045(), ctx.method_8037(), state.method_11654(FACING))) {
			return null;
		}

		// Placed into a live signal, the hatch starts open with POWERED already true, so the next
		// neighbour update sees no edge and leaves it open.
		if (ctx.method_8045().method_49803(ctx.method_8037())) {
			state = state.method_11657(OPEN, true).method_11657(POWERED, true);
		}
		return state.method_11657(WATERLOGGED, fluid.method_15772() == class_3612.field_15910);
	}

	/**
	 * The master cell is skipped because it is the position being placed into; each of the other
	 * three cells must report method_45474, and the first one that fails rejects the placement.
	 */
	private static boolean footprintIsClear(class_1922 level, class_2338 master, class_2350 facing) {
		for (class_2338 cell : footprintCells(master, facing)) {
			if (cell.equals(master)) {
				continue;
			}
			if (!level.method_8320(cell).method_45474()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Scores each horizontal facing by how many non-master footprint cells have method_26215 or a
	 * class_2399 block directly beneath. The strict comparison keeps the earliest facing on ties,
	 * and starting at -1 means the first facing wins even when every score is 0; for example,
	 * three open cells beat two.
	 */
	private static class_2350 shaftCoveringFacing(class_1922 level, class_2338 hatchPos) {
		class_2350 best = class_2350.field_11043;
		int bestScore = -1;
		for (class_2350 facing : class_2350.class_2353.field_11062) {
			int score = 0;
			for (class_2338 cell : footprintCells(hatchPos, facing)) {
				if (cell.equals(hatchPos)) {
					continue;
				}
				class_2680 below = level.method_8320(cell.method_10074());
				if (below.method_26215() || below.method_26204() instanceof class_2399) {
					score++;
				}
			}
			if (score > bestScore) {
				bestScore = score;
				best = facing;
			}
		}
		return best;
	}

	/**
	 * Parts are placed only when method_8608 is false, so the client never writes them itself.
	 */
	public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
		super.method_9567(level, pos, state, placer, stack);
		if (!level.method_8608()) {
			placeParts(level, pos, state.method_11654(FACING));
		}
	}

	@Override
	public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
		// Runs only when the block itself is replaced, not for OPEN or POWERED changes. It is
		// skipped while PARTS_SYNC is set, so a removal started inside syncParts does not clear
		// parts again.
		if (state.method_26204() != newState.method_26204() && !PARTS_SYNC.get()) {
			clearParts(level, pos, state.method_11654(FACING));
		}
		super.method_9536(state, level, pos, newState, movedByPiston);
	}

	@Override
	protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		return mapToItemInteractionResult(this.method_55766(state, level, pos, player, hit));
	}

	/**
	 * Checks the results in order; any remaining result for which method_23665 holds maps to
	 * field_47728, and everything else maps to field_47731.
	 */
	private static class_9062 mapToItemInteractionResult(class_1269 result) {
		if (result == class_1269.field_5814) {
			return class_9062.field_47733;
		}
		if (result == class_1269.field_5811) {
			return class_9062.field_47731;
		}
		if (result == class_1269.field_21466) {
			return class_9062.field_47729;
		}
		if (result.method_23665()) {
			return class_9062.field_47728;
		}
		return class_9062.field_47731;
	}

	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
		// A closed hatch whose block entity has a factory code opens the keypad screen on the
		// client instead of toggling. The server returns without a change, and the toggle comes
		// later through toggleAfterDigicodeUnlock.
		class_2586 gateBe = level.method_8321(pos);
		if (gateBe instanceof SlidingDoorBlockEntity sbeGate
				&& sbeGate.hasFactoryCode()
				&& !state.method_11654(OPEN)) {
			if (level.method_8608()) {
				DigicodeGuiDispatcher.openClient(pos);
			}
			return class_1269.field_5812;
		}
		// The client only reports success; the state change happens on the server and is synced
		// back.
		if (level.method_8608()) {
			return class_1269.field_5812;
		}
		this.toggle(state, level, pos);
		return class_1269.field_21466;
	}

	/**
	 * Called once the keypad code has been accepted. Checks the block is still there,
	 * then toggles open/close the same way a use does.
	 */
	public void toggleAfterDigicodeUnlock(class_1937 level, class_2338 pos, class_1657 player) {
		// Ignored on the client, just like a use.
		if (level.method_8608()) return;
		class_2680 state = level.method_8320(pos);
		if (!(state.method_26204() instanceof RustyHatchDoorBlock)) return;
		toggle(state, level, pos);
	}

	private void toggle(class_2680 state, class_1937 level, class_2338 pos) {
		// POWERED follows the signal, so a hatch closed by hand while powered stays closed on the
		// next neighbour update.
		boolean newOpen = !state.method_11654(OPEN);
		// Reads the signal at this moment so POWERED matches it, whichever way OPEN went.
		boolean redstone = level.method_49803(pos);
		class_2680 newState = state.method_11657(OPEN, newOpen)
				.method_11657(POWERED, redstone);
		// Flag 3 notifies neighbours and sends the new state to clients.
		level.method_8652(pos, newState, 3);
		class_2586 be = level.method_8321(pos);
		// Without a SlidingDoorBlockEntity the state still flips, but no animation starts.
		if (be instanceof SlidingDoorBlockEntity sbe) {
			sbe.beginAnimation();
		}
		// With a null player, the sound also reaches the player who toggled.
		level.method_8396(null, pos, newOpen ? this.getOpenSound() : this.getCloseSound(),
				class_3419.field_15245, 1.0f, 1.0f);
	}

	protected float getAnimationSpeedOpen() {
		return OPEN_SPEED;
	}

	protected float getAnimationSpeedClose() {
		return CLOSE_SPEED;
	}

	protected class_3414 getOpenSound() {
		return WelrotorDoorReborn.RUSTYHATCH_OPEN.get();
	}

	protected class_3414 getCloseSound() {
		return WelrotorDoorReborn.RUSTYHATCH_CLOSE.get();
	}

	/**
	 * Edge-triggered: acts only when the signal differs from POWERED, then sets OPEN to match the
	 * signal. Example: a hatch opened by hand (OPEN true, POWERED false) stays open when a lever
	 * turns on, and closes when the lever turns off.
	 */
	public static void applyNeighborRedstonePulse(class_1937 level, class_2338 pos, class_2680 state) {
		// Static entry point, so it checks the block type first; the bound instance supplies the
		// sounds.
		if (!(state.method_26204() instanceof RustyHatchDoorBlock block)) return;
		boolean poweredNow = level.method_49803(pos);
		boolean poweredBefore = state.method_11654(POWERED);
		if (poweredNow == poweredBefore) return;
		class_2680 newState = state.method_11657(POWERED, poweredNow)
				.method_11657(OPEN, poweredNow);
		level.method_8652(pos, newState, 3);
		class_2586 be = level.method_8321(pos);
		if (be instanceof SlidingDoorBlockEntity sbe) {
			sbe.beginAnimation();
		}
		level.method_8396(null, pos,
				poweredNow ? block.getOpenSound() : block.getCloseSound(),
				class_3419.field_15245, 1.0f, 1.0f);
	}

	/**
	 * Always allowed; the surroundings are checked by footprintIsClear during placement.
	 */
	public boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
		return true;
	}

	@Override
	protected void method_9612(class_2680 state, class_1937 level, class_2338 pos,
	                           class_2248 block, class_2338 fromPos, boolean isMoving) {
		super.method_9612(state, level, pos, block, fromPos, isMoving);
		// Updates caused by another hatch or an AnimatedTrapdoorBlock are ignored, so their flag-3
		// state writes do not trigger a redstone re-check here.
		if (block instanceof RustyHatchDoorBlock || block instanceof AnimatedTrapdoorBlock) return;
		applyNeighborRedstonePulse(level, pos, state);
	}

	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11456;
	}

	/**
	 * Eases input clamped to 0..1 with (1 - cos(pi x)) / 2: 0 gives 0, 0.5 gives 0.5, 1 gives 1.
	 */
	private static float sinusoidal(float x) {
		return (1.0f - class_3532.method_15362(class_3532.method_15363(x, 0f, 1f) * (float) Math.PI)) * 0.5f;
	}

	/** Trapdoor leaf tilt angle (0 closed → 90 open); handle spin runs on its own curve. */
	public static float trapdoorSwingAngleDegrees(class_2760 half, float progress) {
		// Below progress 0.5 the phase is negative and clamps to 0, so the leaf waits while the
		// handle spins; progress 0.75 gives phase 0.5 and 45 degrees.
		float phase = (class_3532.method_15363(progress, 0f, 1f) - HANDLE_PHASE_END) / (1f - HANDLE_PHASE_END);
		return sinusoidal(phase) * 90f;
	}

	/** Hand-wheel spin angle (degrees), eased over the first half of the animation. */
	public static float handleRotationDegrees(float progress) {
		// Progress 0.25 gives phase 0.5 and 200 degrees; past progress 0.5 the phase clamps at 1,
		// holding the handle at 400 degrees.
		float phase = class_3532.method_15363(progress, 0f, 1f) / HANDLE_PHASE_END;
		return sinusoidal(phase) * 400f;
	}

	/**
	 * Snaps progress toward the target state. Closed with p above SHAPE_EPS returns 0, so a
	 * closing hatch is solid at once; open with p below SHAPE_EPS returns 1; otherwise p is
	 * returned as it is. A full class_1937 uses getProgressForHitbox, and other readers use
	 * getProgress(0f). Without the block entity, progress follows OPEN.
	 */
	private static float readAnimProgress(class_1922 level, class_2338 pos, class_2680 state) {
		boolean open = state.method_11654(OPEN);
		class_2586 be = level.method_8321(pos);
		if (be instanceof SlidingDoorBlockEntity sbe) {
			float p = level instanceof class_1937 lvl
					? sbe.getProgressForHitbox(lvl)
					: sbe.getProgress(0f);
			if (!open && p > SHAPE_EPS) return 0f;
			if (open && p < SHAPE_EPS) return 1f;
			return p;
		}
		return open ? 1f : 0f;
	}

	/**
	 * Flat 3-pixel slab across the whole 32x32 footprint, at y 13..16 for field_12619 and at y
	 * 0..3 otherwise.
	 */
	private static class_265 closedShape(class_2350 facing, class_2760 half, double extent) {
		int size = (int) (16.0 * extent);
		int ox = footprintOffsetX(facing);
		int oz = footprintOffsetZ(facing);
		int slab = 3;
		return (half == class_2760.field_12619)
				? class_2248.method_9541(ox, 16 - slab, oz, ox + size, 16.0, oz + size)
				: class_2248.method_9541(ox, 0.0, oz, ox + size, slab, oz + size);
	}

	/**
	 * Three cases: settled open gives the upright panel, settled closed gives the slab, and
	 * anything between gives an empty shape while the leaf swings.
	 */
	private static class_265 shapeForState(class_2680 state, class_1922 level, class_2338 pos) {
		float p = class_3532.method_15363(readAnimProgress(level, pos, state), 0f, 1f);
		class_2350 facing = state.method_11654(FACING);
		class_2760 half = state.method_11654(HALF);
		double extent = getShapeExtent();
		if (p >= 1.0f - SHAPE_EPS) return openShapeForFacing(facing, half, extent);
		if (p <= SHAPE_EPS) return closedShape(facing, half, extent);
		return class_259.method_1073();
	}

	/** Interaction shape: while open it also includes the closed slab. */
	private static class_265 interactionShapeForState(class_2680 state, class_1922 level, class_2338 pos) {
		if (!state.method_11654(OPEN)) return shapeForState(state, level, pos);
		class_265 shape = shapeForState(state, level, pos);
		double extent = getShapeExtent();
		float p = class_3532.method_15363(readAnimProgress(level, pos, state), 0f, 1f);
		// The closed slab is added only once progress is past SHAPE_EPS.
		if (p <= SHAPE_EPS) return shape;
		return class_259.method_1084(shape,
				closedShape(state.method_11654(FACING),
						state.method_11654(HALF),
						extent));
	}

	/**
	 * The outline follows the same progress-based shape as shapeForState.
	 */
	public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		return shapeForState(state, level, pos);
	}

	@Override
	public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 ctx) {
		if (state.method_11654(OPEN)) {
			float p = class_3532.method_15363(readAnimProgress(level, pos, state), 0f, 1f);
			// Mid-swing an open hatch has no collision.
			if (p > SHAPE_EPS && p < 1f - SHAPE_EPS) return class_259.method_1073();
		}
		return shapeForState(state, level, pos);
	}

	/**
	 * Uses the interaction shape, so an open hatch can still be targeted over its closed
	 * footprint.
	 */
	public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
		return interactionShapeForState(state, level, pos);
	}

	public class_2680 method_9598(class_2680 state, class_2470 rot) {
		// Only FACING rotates; HALF and the other properties stay as they are.
		return state.method_11657(FACING, rot.method_10503(state.method_11654(FACING)));
	}

	public class_2680 method_9569(class_2680 state, class_2415 mirror) {
		// Mirroring converts to a rotation through method_10345 and reuses the rotation logic.
		return this.method_9598(state, mirror.method_10345(state.method_11654(FACING)));
	}

	@Override
	public class_3610 method_9545(class_2680 state) {
		// Reports still field_15910 fluid while WATERLOGGED, otherwise the superclass fluid.
		return state.method_11654(WATERLOGGED)
				? class_3612.field_15910.method_15729(false)
				: super.method_9545(state);
	}

	@Override
	public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
	                              class_1936 level, class_2338 pos, class_2338 neighborPos) {
		if (state.method_11654(WATERLOGGED)) {
			// Schedules a fluid tick at the fluid's own rate so the water keeps flowing around the
			// hatch.
			level.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(level));
		}
		if (!state.method_26184(level, pos)) {
			return class_2246.field_10124.method_9564();
		}
		return state;
	}

	public boolean method_9516(class_2680 state, class_10 type) {
		return switch (type) {
			// Types field_51 and field_50 pass only while open, and field_48 passes only while
			// waterlogged.
			case field_51, field_50 -> state.method_11654(OPEN);
			case field_48 -> state.method_11654(WATERLOGGED);
			default -> false;
		};
	}

	@Nullable
	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new SlidingDoorBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
		// The ticker is returned only for the registered sliding-door type, so any other type gets
		// none.
		if (type != WelrotorDoorReborn.SLIDING_DOOR_BE.get()) return null;
		return (lvl, p, st, be) -> SlidingDoorBlockEntity.tick(lvl, p, st, (SlidingDoorBlockEntity) be);
	}

	/** Sends a block update so clients re-render the changed shape. */
	public static void notifyShapeChanged(class_1937 level, class_2338 pos, class_2680 state) {
		// Flag 2 sends the unchanged state to clients without neighbour updates, which is enough
		// for clients to pick up the new shape.
		level.method_8413(pos, state, state, 2);
	}

	/* ---------------- multi-block footprint ---------------- */

	private static final ThreadLocal<Boolean> PARTS_SYNC = ThreadLocal.withInitial(() -> false);

	/**
	 * Lets other classes in the package see whether a parts sync is running.
	 */
	static boolean isPartsSyncActive() {
		return PARTS_SYNC.get();
	}

	/**
	 * Saves and restores the previous value, so nested calls keep the outer flag and an exception
	 * does not leave it set.
	 */
	private static void syncParts(Runnable action) {
		boolean prev = PARTS_SYNC.get();
		PARTS_SYNC.set(true);
		try {
			action.run();
		} finally {
			PARTS_SYNC.set(prev);
		}
	}

	/**
	 * Pairs with footprintOffsetX: a zero pixel offset gives cells {0, 1}, and -16 gives {-1, 0}.
	 */
	private static int[] footprintXOffsets(class_2350 facing) {
		return footprintOffsetX(facing) == 0 ? new int[]{0, 1} : new int[]{-1, 0};
	}

	private static int[] footprintZOffsets(class_2350 facing) {
		return footprintOffsetZ(facing) == 0 ? new int[]{0, 1} : new int[]{-1, 0};
	}

	/**
	 * Returns all four cells, the master included; for field_11035 they are the master and the
	 * cells at -X, -Z and -X-Z.
	 */
	private static List<class_2338> footprintCells(class_2338 master, class_2350 facing) {
		List<class_2338> out = new ArrayList<>(4);
		for (int dx : footprintXOffsets(facing))
			for (int dz : footprintZOffsets(facing))
				out.add(master.method_10069(dx, 0, dz));
		return out;
	}

	private static boolean coversPosition(class_2350 facing, class_2338 master, class_2338 target) {
		// Parts share the master's Y, so other levels are rejected early.
		if (target.method_10264() != master.method_10264()) return false;
		for (class_2338 p : footprintCells(master, facing)) if (p.equals(target)) return true;
		return false;
	}

	/**
	 * A footprint reaches at most one block from its master, so the 3x3 ring at the same Y, anyPos
	 * included, holds every possible master. The first hatch whose footprint covers anyPos wins,
	 * scanning dx then dz from -1; null means none is found.
	 */
	@Nullable
	public static class_2338 findMaster(class_1922 level, class_2338 anyPos) {
		for (int dx = -1; dx <= 1; dx++)
			for (int dz = -1; dz <= 1; dz++) {
				class_2338 p = anyPos.method_10069(dx, 0, dz);
				class_2680 s = level.method_8320(p);
				if (s.method_26204() instanceof RustyHatchDoorBlock
						&& coversPosition(s.method_11654(FACING), p, anyPos))
					return p;
			}
		return null;
	}

	/**
	 * A single-cell version of closedShape for part blocks, using the same 3-pixel heights.
	 */
	private static class_265 closedSlabForHalf(class_2760 half) {
		int slab = 3;
		return half == class_2760.field_12619
				? class_2248.method_9541(0.0, 16.0 - slab, 0.0, 16.0, 16.0, 16.0)
				: class_2248.method_9541(0.0, 0.0, 0.0, 16.0, slab, 16.0);
	}

	/**
	 * Solid only when OPEN is false and progress has settled within SHAPE_EPS of 0.
	 */
	private static boolean masterIsClosedSolid(class_2680 masterState, class_1922 level, class_2338 masterPos) {
		if (masterState.method_11654(OPEN)) return false;
		float p = class_3532.method_15363(readAnimProgress(level, masterPos, masterState), 0f, 1f);
		return p <= SHAPE_EPS;
	}

	/** Collision for a body part: the closed half-slab while the hatch is shut, else nothing. */
	public static class_265 partCollisionShapeAt(class_1922 level, class_2338 partPos) {
		class_2338 master = findMaster(level, partPos);
		if (master == null) return class_259.method_1073();
		class_2680 masterState = level.method_8320(master);
		if (!(masterState.method_26204() instanceof RustyHatchDoorBlock)) return class_259.method_1073();
		if (masterIsClosedSolid(masterState, level, master)) {
			return closedSlabForHalf(masterState.method_11654(HALF));
		}
		return class_259.method_1073();
	}

	/** Selection outline for a body part: half-slab while shut, full block otherwise. */
	public static class_265 partOutlineShapeAt(class_1922 level, class_2338 partPos) {
		class_2338 master = findMaster(level, partPos);
		if (master == null) return class_259.method_1073();
		class_2680 masterState = level.method_8320(master);
		if (!(masterState.method_26204() instanceof RustyHatchDoorBlock)) return class_259.method_1073();
		if (masterIsClosedSolid(masterState, level, master)) {
			return closedSlabForHalf(masterState.method_11654(HALF));
		}
		return class_259.method_1077();
	}

	/**
	 * Runs inside syncParts. It skips the master, cells that already hold a part, and cells that
	 * are not replaceable, so no other block is overwritten. Each write uses flag 3.
	 */
	private static void placeParts(class_1937 level, class_2338 master, class_2350 facing) {
		class_2248 part = WelrotorDoorReborn.RUSTY_HATCH_PART.get();
		class_2680 partState = part.method_9564();
		syncParts(() -> {
			for (class_2338 p : footprintCells(master, facing)) {
				if (p.equals(master)) continue;
				class_2680 there = level.method_8320(p);
				if (there.method_27852(part) || !there.method_45474()) continue;
				level.method_8652(p, partState, 3);
			}
		});
	}

	/**
	 * Removes only cells that hold the part block, which leaves the master's own cell alone.
	 * Running inside syncParts makes destroyFromPart return early for each part removed.
	 */
	static void clearParts(class_1937 level, class_2338 master, class_2350 facing) {
		class_2248 part = WelrotorDoorReborn.RUSTY_HATCH_PART.get();
		syncParts(() -> {
			for (class_2338 p : footprintCells(master, facing)) {
				if (level.method_8320(p).method_27852(part)) {
					level.method_8650(p, false);
				}
			}
		});
	}

	/** A body part was broken: break the master with drops (creative drops nothing). */
	static void destroyFromPart(class_1937 level, class_2338 partPos, @Nullable class_1657 player) {
		// Skipped on the client and inside syncParts, so clearing parts does not break the master
		// again.
		if (level.method_8608() || PARTS_SYNC.get()) return;
		class_2338 master = findMaster(level, partPos);
		if (master == null) return;
		boolean drop = (player == null || !player.method_31549().field_7477);
		// Breaking the master replaces its block, which triggers method_9536 and clears the
		// remaining parts.
		level.method_8651(master, drop, player);
	}
}
