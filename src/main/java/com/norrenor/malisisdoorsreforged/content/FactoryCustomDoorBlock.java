/*
 * Defines a door block whose animation style, timing and hinge side come from a movement value
 * stored in the lower half's block entity, not from the block type. Placement runs through
 * method_9605, which sets facing and HINGE from the item's movement, then method_9567 and
 * method_9615, which re-resolve the hinge into the block entity's cache and pair an adjacent
 * hinged partner column. Hinge lookups prefer the block entity's cached side over the HINGE
 * property, and syncHingeBlockState writes resolved sides back to both halves on the server.
 * Curtain movements override the open-state path so that closing keeps OPEN true while the fold
 * animation runs.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2750;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Factory-imported custom door.
 * <p>
 * Motion is declared via {@link #movementTypeFor}, driven by the {@link DoorFactoryMovement} stored in the block entity.
 * <p>
 * Hinge side is resolved per {@link DoorFactoryMovement}; the placed item carries the movement read via
 * {@link DoorFactoryItemData#readMovement}.
 */
public final class FactoryCustomDoorBlock extends SlidingDoorBlock {

	/**
	 * Reuses the shared property class_2741.field_12520. method_9515 adds it to this block's
	 * states, and readers still check method_28498 first because states of other blocks may lack
	 * it.
	 */
	public static final class_2754<class_2750> HINGE = class_2741.field_12520;

	public FactoryCustomDoorBlock(class_4970.class_2251 properties) {
		// HORIZONTAL is passed up as the default movement, matching the fallback movementTypeFor
		// returns whenever no stored movement can be read.
		super(properties, false, MovementType.HORIZONTAL, false, 0.12F, 0.12F, 1.0F, 3);
	}

	@Override
	protected SlidingDoorBlock.MovementType movementTypeFor(class_1922 level, class_2338 pos, class_2680 state) {
		// Needed before the HALF lookup below, because method_11654 throws for a property the
		// state does not have.
		if (!state.method_27852(this) || !state.method_28498(SlidingDoorBlock.HALF)) {
			return MovementType.HORIZONTAL;
		}
		// An upper half (HALF == field_12609) reads the block entity one block below, so both
		// halves of a column report the same movement.
		class_2338 lower = state.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
		if (level == null) {
			return MovementType.HORIZONTAL;
		}
		class_2586 be = level.method_8321(lower);
		// A block entity with no stored movement also slides HORIZONTAL, unlike the HINGED preview
		// shown for the item in hand.
		if (be instanceof SlidingDoorBlockEntity sbe && sbe.hasFactoryDoorMovement()) {
			return mapFactoryMovement(sbe.getFactoryDoorMovement());
		}
		return MovementType.HORIZONTAL;
	}

	/** Movement type used for previews (item in hand). */
	@Override
	public MovementType movementTypeForPreview() {
		return MovementType.HINGED;
	}

	/**
	 * Maps each {@link DoorFactoryMovement} to a renderer movement type; movements not listed fall back to horizontal sliding.
	 * Forced hinge: use {@link #forcedHingeForMovement} + {@link #resolveHinge}.
	 */
	public static MovementType mapFactoryMovement(DoorFactoryMovement movement) {
		// Example: HITECH maps to SLIDE_UP, while IRON_SLIDING and JAIL are not listed and reach
		// the default HORIZONTAL. A null movement would throw here, which is why movementTypeFor
		// checks hasFactoryDoorMovement first.
		return switch (movement) {
			case HINGED, HINGED_LEFT, HINGED_RIGHT -> MovementType.HINGED;
			case LABORATORY, HITECH -> MovementType.SLIDE_UP;
			case FACTORY_SPLIT -> MovementType.SPLIT_VERTICAL;
			case CURTAIN -> MovementType.CURTAIN;
			case VORTEX -> MovementType.VORTEX;
			case SPATIAL_VORTEX -> MovementType.SPATIAL_VORTEX;
			// All of these share one renderer movement type, so the returned type alone cannot
			// tell them apart.
			case VAULT, ROTATING_SPLIT, SLIDING_4WAYS, ROTATING_4WAYS, ROTATE_AROUND,
				 ROTATE_SLIDE, ROTATE_PLACE, VANISHING, SPINNING, DOUBLE_SLIDE_LEFT,
				 DOUBLE_SLIDE_RIGHT, DOUBLE_ROTATE_LEFT, DOUBLE_ROTATE_RIGHT, ACCORDION, DISINTEGRATE, DISSOLVE -> MovementType.WELROTOR_112;
			default -> MovementType.HORIZONTAL;
		};
	}

	/**
	 * Accepts null: it compares unequal to all three constants and gives false.
	 * configureAdjacentFactoryDoubleDoor relies on this when a partner block entity has no
	 * movement.
	 */
	public static boolean isFactoryHingedMovement(@Nullable DoorFactoryMovement movement) {
		return movement == DoorFactoryMovement.HINGED
			|| movement == DoorFactoryMovement.HINGED_LEFT
			|| movement == DoorFactoryMovement.HINGED_RIGHT;
	}

	/**
	 * Curtain fold side follows the resolved hinge and the facing. Prefers {@link SlidingDoorBlockEntity#getFactoryHingeSide()}
	 * (via {@link #resolveHinge}) over the {@link #HINGE} blockstate.
	 */
	@Override
	public boolean curtainFoldSideTowardMax(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
		boolean hingeLeft;
		// With a block entity present, the cached hinge side wins through resolveHinge, even when
		// the HINGE property says otherwise.
		if (level.method_8321(lowerPos) instanceof SlidingDoorBlockEntity sbe) {
			hingeLeft = resolveHinge(sbe, lowerState) == class_2750.field_12588;
		} else {
			// Without a block entity, a state lacking HINGE counts as not field_12588.
			hingeLeft = lowerState.method_28498(HINGE) && lowerState.method_11654(HINGE) == class_2750.field_12588;
		}
		class_2350 facing = lowerState.method_11654(FACING);
		// The result is true exactly when both flags agree. Example: facing field_11035 with hinge
		// field_12588 gives true == true, so true; the same facing with any other hinge gives
		// false.
		boolean axisPositive = facing == class_2350.field_11035 || facing == class_2350.field_11039;
		return axisPositive == hingeLeft;
	}

	/** Always {@code false}. */
	public static boolean usesFactoryCustomPanelPivot(SlidingDoorBlockEntity sbe) {
		return false;
	}

	/** Always {@code false}. */
	public static boolean usesFactoryHingeLeftRightPivot(SlidingDoorBlockEntity sbe) {
		return false;
	}

	/**
	 * Explicit factory hinge for preset variants only ({@code hinged_left}/{@code hinged_right}).
	 * Plain {@link DoorFactoryMovement#HINGED} returns {@code null} so placement uses vanilla adjacent-door logic.
	 */
	@Nullable
	public static class_2750 forcedHingeForMovement(@Nullable DoorFactoryMovement movement) {
		// Only the two preset variants force a side. HINGED and every other movement, including
		// null, return null so the caller falls through to vanilla resolution.
		if (movement == DoorFactoryMovement.HINGED_LEFT) return class_2750.field_12588;
		if (movement == DoorFactoryMovement.HINGED_RIGHT) return class_2750.field_12586;
		return null;
	}

	/**
	 * Forced hinge of the movement when there is no partner door, else the vanilla hinge resolved from the
	 * placement context or, without one, from the position.
	 */
	public static class_2750 resolvePlacementHinge(class_1937 level, class_2338 lower, class_2350 facing,
			@Nullable DoorFactoryMovement movement, boolean hasPartner, @Nullable class_1750 ctx) {
		// A detected partner suppresses the forced side, so both columns of a double door resolve
		// their hinges from the same vanilla neighbour logic.
		if (!hasPartner) {
			class_2750 forced = forcedHingeForMovement(movement);
			if (forced != null) return forced;
		}
		// A placement context is preferred when given. applyFactoryHingeOnPlacement passes null
		// for non-player placers, which leads to the position-only path.
		if (ctx != null) {
			return FactoryDoorPlacement.resolveVanillaHinge(ctx, lower, facing);
		}
		return FactoryDoorPlacement.resolveVanillaHingeForPosition(level, lower, facing);
	}

	/** Whether the panel is mirrored for the cached hinge side; {@code false} when no hinge is cached. */
	public static boolean isFactoryPanelMirrored(SlidingDoorBlockEntity sbe) {
		// An uncached hinge short-circuits to false without consulting FactoryDoorPlacement.
		class_2750 hinge = sbe.getFactoryHingeSide();
		return hinge != null && FactoryDoorPlacement.isFactoryPanelMirrored(hinge);
	}

	/** Panel shape uses the opposite facing. */
	@Override
	protected class_2350 shapePanelFacing(class_2350 facing) {
		// Panel shapes are computed against the reversed facing.
		return facing.method_10153();
	}

	/** Cached hinge, else lower column {@link #HINGE}, else the given state's {@link #HINGE}, else left. */
	public static class_2750 resolveHinge(SlidingDoorBlockEntity sbe, class_2680 state) {
		// The per-block-entity cache takes precedence, so a stale HINGE property never overrides
		// an already resolved side.
		if (sbe.getFactoryHingeSide() != null) {
			return sbe.getFactoryHingeSide();
		}
		// Reads the state at the block entity's own position, which callers treat as the lower
		// half. A null level skips straight to the given state.
		class_2338 lower = sbe.method_11016();
		class_1937 level = sbe.method_10997();
		if (level != null) {
			class_2680 lowerState = level.method_8320(lower);
			if (lowerState.method_28498(HINGE)) {
				return lowerState.method_11654(HINGE);
			}
		}
		if (state.method_28498(HINGE)) {
			return state.method_11654(HINGE);
		}
		// Final fallback field_12588 is the value curtainFoldSideTowardMax treats as a left hinge.
		return class_2750.field_12588;
	}

	public static boolean isFactorySwingInverted(SlidingDoorBlockEntity sbe) {
		return sbe.isFactorySwingInverted();
	}

	/**
	 * True only when the block entity is flagged as a double door and an adjacent partner column exists.
	 */
	public static boolean hasAdjacentFactoryDoubleDoorPartner(SlidingDoorBlockEntity sbe) {
		// The flag is checked first, so unflagged doors never run the partner search.
		if (!sbe.hasFactoryDoubleDoor()) return false;
		class_1937 level = sbe.method_10997();
		if (level == null) return false;
		class_2338 lower = sbe.method_11016();
		class_2680 lowerState = level.method_8320(lower);
		// If the block at that position is no longer a SlidingDoorBlock, there can be no partner
		// and the result is false.
		if (lowerState.method_26204() instanceof SlidingDoorBlock block) {
			return block.findDoubleDoorPartnerLower(level, lower, lowerState) != null;
		}
		return false;
	}

	/** Open speed taken from the matching built-in door; hinged variants use a fixed speed, others the shoji timing. */
	public float baseAnimationSpeedOpen(@Nullable DoorFactoryMovement movement) {
		// A null movement uses the same shoji timing as the default branch below.
		if (movement == null) {
			return ((SlidingDoorBlock) WelrotorDoorReborn.SHOJI_DOOR.get()).getAnimationSpeedOpen();
		}
		return switch (movement) {
			// Hinged variants use a fixed 0.15F rather than borrowing another door's speed.
			case HINGED, HINGED_LEFT, HINGED_RIGHT -> 0.15F;
			case LABORATORY, HITECH -> ((SlidingDoorBlock) WelrotorDoorReborn.LABORATORY_DOOR.get()).getAnimationSpeedOpen();
			case FACTORY_SPLIT -> ((SlidingDoorBlock) WelrotorDoorReborn.FACTORY_DOOR.get()).getAnimationSpeedOpen();
			case CURTAIN -> ((SlidingDoorBlock) WelrotorDoorReborn.CURTAINS.get()).getAnimationSpeedOpen();
			case VORTEX -> ((SlidingDoorBlock) WelrotorDoorReborn.VORTEX_DOOR.get()).getAnimationSpeedOpen();
			case IRON_SLIDING, JAIL -> ((SlidingDoorBlock) WelrotorDoorReborn.IRON_SLIDING_DOOR.get()).getAnimationSpeedOpen();
			default -> ((SlidingDoorBlock) WelrotorDoorReborn.SHOJI_DOOR.get()).getAnimationSpeedOpen();
		};
	}

	/**
	 * Mirrors baseAnimationSpeedOpen, except that SPATIAL_VORTEX takes the vortex door's close
	 * speed here, while for opening it falls to the shoji default.
	 */
	public float baseAnimationSpeedClose(@Nullable DoorFactoryMovement movement) {
		if (movement == null) {
			return ((SlidingDoorBlock) WelrotorDoorReborn.SHOJI_DOOR.get()).getAnimationSpeedClose();
		}
		return switch (movement) {
			case HINGED, HINGED_LEFT, HINGED_RIGHT -> 0.15F;
			case LABORATORY, HITECH -> ((SlidingDoorBlock) WelrotorDoorReborn.LABORATORY_DOOR.get()).getAnimationSpeedClose();
			case FACTORY_SPLIT -> ((SlidingDoorBlock) WelrotorDoorReborn.FACTORY_DOOR.get()).getAnimationSpeedClose();
			case CURTAIN -> ((SlidingDoorBlock) WelrotorDoorReborn.CURTAINS.get()).getAnimationSpeedClose();
			case VORTEX, SPATIAL_VORTEX -> ((SlidingDoorBlock) WelrotorDoorReborn.VORTEX_DOOR.get()).getAnimationSpeedClose();
			case IRON_SLIDING, JAIL -> ((SlidingDoorBlock) WelrotorDoorReborn.IRON_SLIDING_DOOR.get()).getAnimationSpeedClose();
			default -> ((SlidingDoorBlock) WelrotorDoorReborn.SHOJI_DOOR.get()).getAnimationSpeedClose();
		};
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		// The parent's properties are registered first; adding HINGE here gives every state of
		// this block the property that method_9605 and syncHingeBlockState set.
		super.method_9515(builder);
		builder.method_11667(HINGE);
	}

	/**
	 * Writes {@link #HINGE} to the lower column (and its upper half) when it differs from {@code hinge}.
	 */
	public static void syncHingeBlockState(class_1937 level, class_2338 lower, class_2750 hinge) {
		class_2680 lowerState = level.method_8320(lower);
		// Only touches this mod's custom door block, and returns early when the side already
		// matches to avoid a redundant state update.
		if (!lowerState.method_27852(WelrotorDoorReborn.FACTORY_CUSTOM_DOOR.get()) || !lowerState.method_28498(HINGE)) {
			return;
		}
		if (lowerState.method_11654(HINGE) == hinge) {
			return;
		}
		level.method_8652(lower, lowerState.method_11657(HINGE, hinge), 3);
		class_2338 upper = lower.method_10084();
		class_2680 upperState = level.method_8320(upper);
		// The upper half is rewritten only if it is the same block and marked field_12609, so a
		// different block above is left alone.
		if (upperState.method_27852(lowerState.method_26204()) && upperState.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609) {
			level.method_8652(upper, upperState.method_11657(HINGE, hinge), 3);
		}
	}

	@Override
	@Nullable
	public class_2680 method_9605(class_1750 ctx) {
		class_2338 pos = ctx.method_8037();
		class_1937 level = ctx.method_8045();
		// A failed host check returns null, which cancels the placement before the parent computes
		// anything.
		if (!FactoryDoorPlacement.canHostNewDoor(level, pos, ctx)) return null;

		class_2680 ours = super.method_9605(ctx);
		if (ours == null) return null;

		// The resolved facing replaces whatever facing the parent state chose.
		class_2350 facing = FactoryDoorPlacement.resolveFacing(ctx, pos);
		ours = ours.method_11657(FACING, facing);

		// At this point the movement comes from the item stack because the block entity does not
		// exist yet. method_9567 re-resolves it later from the block entity.
		DoorFactoryMovement movement = DoorFactoryItemData.readMovement(ctx.method_8041());
		// Looks for a matching lower door at the two neighbours reached through method_10170 and
		// method_10160 of the facing. Either one counts as a partner and disables the forced
		// hinge.
		boolean hasPartner = FactoryDoorPlacement.isMatchingDoorLower(level, pos.method_10093(facing.method_10170()), facing)
			|| FactoryDoorPlacement.isMatchingDoorLower(level, pos.method_10093(facing.method_10160()), facing);
		class_2750 hinge = resolvePlacementHinge(level, pos, facing, movement, hasPartner, ctx);
		return ours.method_11657(HINGE, hinge);
	}

	/**
	 * On the server, pairs up an adjacent hinged double door when the block is added (not when moved).
	 */
	@Override
	public void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean isMoving) {
		super.method_9615(state, level, pos, oldState, isMoving);
		// Pairing runs only on the server and only for real additions; a moved block keeps its
		// existing configuration.
		if (!level.method_8608() && !isMoving) {
			configureAdjacentFactoryDoubleDoor(level, pos, state);
		}
	}

	@Override
	public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
		// The hinge is applied before pairing, so when a partner exists,
		// configureAdjacentFactoryDoubleDoor overwrites the single-door hinge with the
		// position-based side.
		super.method_9567(level, pos, state, placer, stack);
		class_2586 be = level.method_8321(pos);
		if (be instanceof SlidingDoorBlockEntity sbe) {
			applyFactoryHingeOnPlacement(level, pos, state, placer, stack, sbe);
		}
		configureAdjacentFactoryDoubleDoor(level, pos, state);
	}

	/**
	 * For hinged movements, re-resolves the hinge once the block entity exists and writes the result back
	 * to the block entity and the lower column {@code #HINGE}.
	 */
	private static void applyFactoryHingeOnPlacement(class_1937 level, class_2338 pos, class_2680 state,
			@Nullable class_1309 placer, class_1799 stack, SlidingDoorBlockEntity sbe) {
		DoorFactoryMovement movement = sbe.getFactoryDoorMovement();
		// Non-hinged movements keep their hinge from method_9605 untouched.
		if (movement == null || !isFactoryHingedMovement(movement)) return;

		class_2338 lower = state.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
		class_2680 lowerState = level.method_8320(lower);
		class_2350 facing = lowerState.method_11654(FACING);
		// Partner detection here uses findDoubleDoorPartnerLower, not the isMatchingDoorLower
		// neighbour test used in method_9605.
		boolean hasPartner = lowerState.method_26204() instanceof SlidingDoorBlock block
			&& block.findDoubleDoorPartnerLower(level, lower, lowerState) != null;

		// A synthetic context built on the lower position is created only for player placers. Any
		// other placer leaves ctx null, so resolvePlacementHinge uses the position alone.
		class_1750 ctx = null;
		if (placer instanceof class_1657 player) {
			ctx = new class_1750(level, player, class_1268.field_5808, stack,
				new class_3965(class_243.method_24953(lower), class_2350.field_11036, lower, false));
		}
		class_2750 hinge = resolvePlacementHinge(level, lower, facing, movement, hasPartner, ctx);
		applyFactoryHingeFromVanilla(sbe, hinge);
	}

	/** Sync per-BE hinge cache to the already-resolved hinge, then the block state on the server. */
	private static void applyFactoryHingeFromVanilla(SlidingDoorBlockEntity sbe, class_2750 hinge) {
		// The cache, a cleared swing inversion and the mirror flag derived from the same side are
		// all set together, so the three stay consistent.
		sbe.setFactoryHingeSide(hinge);
		sbe.setFactorySwingInverted(false);
		sbe.setFactoryDoubleDoorMirror(FactoryDoorPlacement.isFactoryPanelMirrored(hinge));
		class_1937 levelSync = sbe.method_10997();
		// Block states are written only on the server, while beginAnimation below runs on either
		// side.
		if (levelSync != null && !levelSync.method_8608()) {
			syncHingeBlockState(levelSync, sbe.method_11016(), hinge);
		}
		sbe.beginAnimation();
	}

	private static void applyFactoryHingedDoubleDoor(class_1937 level, class_2338 pos, class_2680 state,
		SlidingDoorBlockEntity sbe) {
		if (!(state.method_26204() instanceof SlidingDoorBlock block)) return;
		class_2338 lower = state.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
		class_2680 lowerState = level.method_8320(lower);
		if (!lowerState.method_27852(block)) return;
		if (block.findDoubleDoorPartnerLower(level, lower, lowerState) == null) return;

		class_2350 facing = lowerState.method_11654(FACING);
		// Position-only resolution that ignores the movement, so HINGED_LEFT and HINGED_RIGHT
		// presets do not force a side inside a pair. This matches resolvePlacementHinge with a
		// partner present.
		class_2750 hinge = FactoryDoorPlacement.resolveVanillaHingeForPosition(level, lower, facing);
		applyFactoryHingeFromVanilla(sbe, hinge);
	}

	/**
	 * Hinged double-door = two custom columns paired via {@link SlidingDoorBlock#findDoubleDoorPartnerLower}.
	 * On the server, aligns the partner's facing to this column and resolves the hinge for both columns.
	 */
	private static void configureAdjacentFactoryDoubleDoor(class_1937 level, class_2338 pos, class_2680 state) {
		if (!(state.method_26204() instanceof SlidingDoorBlock block)) return;
		class_2338 lower = state.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
		class_2680 lowerState = level.method_8320(lower);
		if (!lowerState.method_27852(block)) return;
		class_2586 be = level.method_8321(lower);
		if (!(be instanceof SlidingDoorBlockEntity sbe)) return;
		DoorFactoryMovement movement = sbe.getFactoryDoorMovement();
		if (movement == null || !isFactoryHingedMovement(movement)) return;

		class_2338 partnerLower = block.findDoubleDoorPartnerLower(level, lower, lowerState);
		if (partnerLower == null) return;
		// The client returns only after the partner lookup, so nothing below runs there.
		if (level.method_8608()) return;

		// Facing is aligned before hinges are resolved, so both hinge lookups see the final shared
		// facing.
		alignFactoryDoubleDoorFacing(level, lower, partnerLower);
		applyFactoryHingedDoubleDoor(level, lower, lowerState, sbe);

		class_2586 partnerBe = level.method_8321(partnerLower);
		// The partner is reconfigured only if it also has a hinged movement. A partner without a
		// movement fails the test through the null handling in isFactoryHingedMovement.
		if (partnerBe instanceof SlidingDoorBlockEntity partnerSbe
			&& isFactoryHingedMovement(partnerSbe.getFactoryDoorMovement())) {
			if (partnerSbe.isFactorySwingInverted()) {
				partnerSbe.setFactorySwingInverted(false);
			}
			// Rereads the partner's state because alignFactoryDoubleDoorFacing may just have
			// changed it.
			applyFactoryHingedDoubleDoor(level, partnerLower, level.method_8320(partnerLower), partnerSbe);
		}
	}

	private static void alignFactoryDoubleDoorFacing(class_1937 level, class_2338 lower, class_2338 partnerLower) {
		class_2680 lowerState = level.method_8320(lower);
		class_2680 partnerState = level.method_8320(partnerLower);
		// Only columns of the same block are aligned; an equal facing skips the write.
		if (!lowerState.method_27852(partnerState.method_26204())) return;
		class_2350 facing = lowerState.method_11654(FACING);
		if (partnerState.method_11654(FACING) == facing) return;
		class_2680 fixed = partnerState.method_11657(FACING, facing);
		level.method_8652(partnerLower, fixed, 3);
		class_2338 partnerUpper = partnerLower.method_10084();
		class_2680 partnerUpperState = level.method_8320(partnerUpper);
		// The partner's upper half is updated only if it is the same block and marked field_12609.
		if (partnerUpperState.method_27852(partnerState.method_26204()) && partnerUpperState.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609) {
			level.method_8652(partnerUpper, partnerUpperState.method_11657(FACING, facing), 3);
		}
	}

	@Override
	public class_2464 method_9604(class_2680 state) {
		if (state.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609) {
			return class_2464.field_11455;
		}
		return class_2464.field_11456;
	}

	@Override
	protected void applyOpenStateToDoorColumn(class_1937 level, class_2338 lowerPos, class_2680 lowerState, boolean newOpen, boolean signal) {
		// Only curtain movement takes this path; every other type goes straight to the parent at
		// the end.
		if (movementTypeFor(level, lowerPos, lowerState) == MovementType.CURTAIN) {
			class_2586 be = level.method_8321(lowerPos);
			SlidingDoorBlockEntity sbe = be instanceof SlidingDoorBlockEntity que ? que : null;
			// Opening clears any pending curtain close first, so a reopen during the fold is not
			// later treated as a close.
			if (newOpen) {
				if (sbe != null) {
					sbe.setCurtainFinishingClose(false);
				}
				setDoorColumnOpenState(level, lowerPos, lowerState, true, signal);
				return;
			}
			// Closing an open curtain that has a block entity keeps OPEN true, updates only
			// POWERED, and marks the close as finishing before starting the animation. This method
			// does not clear OPEN itself.
			if (lowerState.method_11654(SlidingDoorBlock.OPEN) && sbe != null) {
				sbe.setCurtainFinishingClose(true);
				class_2680 newLower = lowerState.method_11657(SlidingDoorBlock.OPEN, true).method_11657(SlidingDoorBlock.POWERED, signal);
				level.method_8652(lowerPos, newLower, 3);
				class_2338 above = lowerPos.method_10084();
				class_2680 upper = level.method_8320(above);
				if (upper.method_27852(this) && upper.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609) {
					level.method_8652(above, upper.method_11657(SlidingDoorBlock.OPEN, true).method_11657(SlidingDoorBlock.POWERED, signal),
						3);
				}
				sbe.beginAnimation();
				return;
			}
			// A curtain that is already closed, or has no block entity, is closed immediately
			// through the normal column update.
			setDoorColumnOpenState(level, lowerPos, lowerState, false, signal);
			return;
		}
		super.applyOpenStateToDoorColumn(level, lowerPos, lowerState, newOpen, signal);
	}
}
