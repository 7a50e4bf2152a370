/*
 * Draws every animated door, hatch, trapdoor, curtain and fence gate that is backed by a
 * SlidingDoorBlockEntity, using the entity's interpolated progress from 0 (closed) to 1 (open).
 * The render callback stores the entity in currentBE for the length of one draw, so retexturing
 * further down the call chain can read its factory frame, top and bottom materials. renderInternal
 * picks one drawing routine from the block class, and for factory and sliding doors from the
 * movement type. Each routine pushes poses, moves, rotates or scales around a pivot, and funnels
 * into renderBakedDoorPartWithTint, or into the per-quad dissolve path. Several routines write the
 * lerped progress back to the entity so hitboxes follow what is drawn.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.client.compat.ModelCompat;
import com.norrenor.malisisdoorsreforged.client.compat.RenderTypeHelper;
import com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock;
import com.norrenor.malisisdoorsreforged.content.BigDoorBlock;
import com.norrenor.malisisdoorsreforged.content.BigDoorKind;
import com.norrenor.malisisdoorsreforged.content.CamoFenceGateBlock;
import com.norrenor.malisisdoorsreforged.content.CurtainBlock;
import com.norrenor.malisisdoorsreforged.content.Door3x3Block;
import com.norrenor.malisisdoorsreforged.content.Door3x3Kind;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryMovement;
import com.norrenor.malisisdoorsreforged.content.FactoryCustomDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryVanillaDoorSupport;
import com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SaloonDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;
import com.norrenor.malisisdoorsreforged.content.SlidingTrapdoorBlock;
import com.norrenor.malisisdoorsreforged.content.VerticalHatchDoorBlock;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1092;
import net.minecraft.class_1723;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_2760;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5819;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_776;
import net.minecraft.class_777;
import net.minecraft.class_7833;
import net.minecraft.class_827;

import org.jetbrains.annotations.Nullable;

/**
 * Client-only renderer with one mutable field, currentBE, which is valid only inside the render
 * callback. Door routines draw both halves from the lower block's entity and return early for any
 * other half, so each two-block door is drawn once per frame.
 */
@Environment(value = EnvType.CLIENT)
public final class SlidingDoorRenderer implements class_827<SlidingDoorBlockEntity> {
    /**
     * Tolerance used only for HITECH doors: progress within 0.002 of its target end is snapped to
     * that end. For example, a closing door at 0.0015 is drawn at 0, and an opening door at 0.9985
     * is drawn at 1.
     */
    private static final float HITECH_PROGRESS_RENDER_SNAP = 0.002f;

    /**
     * Full vertical gap, in blocks, between the two HITECH latch halves once they are fully split
     * (1/256 of a block). Each half moves by half of it times the split factor, in opposite
     * directions.
     */
    private static final float HITECH_LATCH_VERTICAL_SPLIT_GAP_BLOCKS = 0.00390625f;

    private static final float RUSTY_HATCH_EAST_OPEN_LIFT = 0.25F;
    private static final float RUSTY_HATCH_EAST_OPEN_SCALE = 1.12F;

    /**
     * Block render dispatcher, fetched once in the constructor; it supplies baked models for block
     * states and the model renderer that writes their quads.
     */
    private final class_776 blockRenderer;
    /**
     * Entity currently being drawn. It is set and cleared around each render call, and it is null
     * outside one. retextureForCurrentBE reads it, so any model drawn from outside a render call
     * is left untextured by factory materials.
     */
    @Nullable
    private SlidingDoorBlockEntity currentBE;
    private static final float DOOR_112_T = 0.1875F;

    /**
     * The context argument is not used; the dispatcher comes from the client instance instead.
     */
    public SlidingDoorRenderer(class_5614.class_5615 ctx) {
        this.blockRenderer = class_310.method_1551().method_1541();
    }

    /**
     * Resolves the movement type the way the block sees it. With a level it asks the block for the
     * position-aware type, without one it uses the preview type, and any non-sliding block counts
     * as HORIZONTAL. Both the bounding box and the dispatch rely on this so they agree on
     * world-configured doors.
     */
    private static SlidingDoorBlock.MovementType effectiveMovement(SlidingDoorBlockEntity be, class_2680 state) {
        if (state.method_26204() instanceof SlidingDoorBlock sd) {
            class_1937 lvl = be.method_10997();
            if (lvl != null) {
                return sd.movementTypeAt(lvl, be.method_11016(), state);
            }
            return sd.movementTypeForPreview();
        }
        return SlidingDoorBlock.MovementType.HORIZONTAL;
    }

    /**
     * Builds the box the renderer is allowed to draw in, around the entity's block corner p. The
     * box must cover every point a part can swing, slide or orbit to, or the door is culled
     * mid-animation. Movement types are tested before block classes, so a HITECH or GARAGE door
     * gets that box whatever its block class is.
     */
    public class_238 getRenderBoundingBox(SlidingDoorBlockEntity be) {
        class_2338 p = be.method_11016();
        class_2680 st = be.method_11010();
        if (effectiveMovement(be, st) == SlidingDoorBlock.MovementType.HITECH) {
            // HITECH panels slide sideways on both sides, so the box spans x and z from p-2 to p+3
            // (five blocks) and y from half a block below to 2.5 above.
            return new class_238(p.method_10263() - 2, p.method_10264() - 0.5, p.method_10260() - 2,
                    p.method_10263() + 3, p.method_10264() + 2.5, p.method_10260() + 3);
        }
        if (effectiveMovement(be, st) == SlidingDoorBlock.MovementType.GARAGE) {
            // GARAGE doors rise, so the top reaches 6.25 blocks above the base, with 1.25 blocks
            // of margin sideways.
            return new class_238(p.method_10263() - 1.25, p.method_10264() - 0.5, p.method_10260() - 1.25,
                    p.method_10263() + 2.25, p.method_10264() + 6.25, p.method_10260() + 2.25);
        }
        // Extra height, added only to the default box at the end. For a SLIDE_UP door with a slide
        // distance of 1.5, the top becomes p.y + 2 + 1.5 = p.y + 3.5.
        double extraUp = 0;
        if (effectiveMovement(be, st) == SlidingDoorBlock.MovementType.SLIDE_UP) {
            if (st.method_26204() instanceof SlidingDoorBlock sliding) {
                extraUp = sliding.getSlideUpDistance();
            }
        }
        if (be.method_11010().method_26204() instanceof com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock) {
            // Rusty hatches are drawn at twice the block size (see renderRustyHatch), so the box
            // runs from half a block below the corner to 2.5 blocks beyond it on every axis.
            return new class_238(p.method_10263() - 0.5, p.method_10264() - 0.5, p.method_10260() - 0.5, p.method_10263() + 2.5, p.method_10264() + 2.5, p.method_10260() + 2.5);
        }
        if (be.method_11010().method_26204() instanceof com.norrenor.malisisdoorsreforged.content.VerticalHatchDoorBlock) {
            return new class_238(p.method_10263() - 1, p.method_10264(), p.method_10260() - 1, p.method_10263() + 2, p.method_10264() + 2, p.method_10260() + 2);
        }
        if (be.method_11010().method_26204() instanceof com.norrenor.malisisdoorsreforged.content.SaloonDoorBlock) {
            return new class_238(p.method_10263() - 1, p.method_10264(), p.method_10260() - 1, p.method_10263() + 2, p.method_10264() + 2, p.method_10260() + 2);
        }
        if (be.method_11010().method_26204() instanceof com.norrenor.malisisdoorsreforged.content.Door3x3Block) {
            // A 3x3 door spans three blocks, so the box covers two blocks to each side and 3.5
            // blocks up.
            return new class_238(p.method_10263() - 2, p.method_10264() - 0.5, p.method_10260() - 2, p.method_10263() + 3, p.method_10264() + 3.5, p.method_10260() + 3);
        }
        if (be.method_11010().method_26204() instanceof com.norrenor.malisisdoorsreforged.content.BigDoorBlock) {
            // Big doors use the widest box, from three blocks before the corner to five after, and
            // 5.5 blocks up.
            return new class_238(p.method_10263() - 3, p.method_10264() - 0.5, p.method_10260() - 3, p.method_10263() + 5, p.method_10264() + 5.5, p.method_10260() + 5);
        }
        // Curtains widen only while their OPEN property is true; a closed curtain falls through to
        // the default box.
        if (be.method_11010().method_26204() instanceof com.norrenor.malisisdoorsreforged.content.CurtainBlock
                && be.method_11010().method_11654(SlidingDoorBlock.OPEN)) {
            return new class_238(p.method_10263() - 1.25, p.method_10264(), p.method_10260() - 1.25,
                    p.method_10263() + 2.25, p.method_10264() + 2.5, p.method_10260() + 2.25);
        }
        SlidingDoorBlock.MovementType em = effectiveMovement(be, be.method_11010());
        // Both vortex kinds orbit slightly outside the block, so they get 1.25 blocks of margin
        // sideways instead of 1.
        if (em == SlidingDoorBlock.MovementType.VORTEX
                || em == SlidingDoorBlock.MovementType.SPATIAL_VORTEX) {
            return new class_238(p.method_10263() - 1.25, p.method_10264(), p.method_10260() - 1.25, p.method_10263() + 2.25, p.method_10264() + 2.5, p.method_10260() + 2.25);
        }
        // Default: one block of margin sideways and two blocks up, covering both door halves, plus
        // any slide-up distance.
        return new class_238(p.method_10263() - 1, p.method_10264(), p.method_10260() - 1, p.method_10263() + 2, p.method_10264() + 2 + extraUp, p.method_10260() + 2);
    }

    @Override
    public boolean method_3563(SlidingDoorBlockEntity blockEntity) {
        return true;
    }

    @Override
    public void method_3569(SlidingDoorBlockEntity be, float partialTick, class_4587 poseStack,
                            class_4597 bufferSource, int packedLight, int packedOverlay) {
        this.currentBE = be;
        try {
            renderInternal(be, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        } finally {
            this.currentBE = null;
        }
    }

    /**
     * Dispatches on block type. The order matters: curtains and factory special cases come first,
     * then the HITECH snap, then each dedicated block class, and the generic SlidingDoorBlock path
     * comes last. Two checks compare exact classes (AnimatedHingedDoorBlock,
     * AnimatedTrapdoorBlock), so subclasses of those skip the check and reach later branches. A
     * block that matches nothing draws nothing.
     */
    private void renderInternal(SlidingDoorBlockEntity be, float partialTick, class_4587 poseStack,
                                class_4597 bufferSource, int packedLight, int packedOverlay) {
        class_2680 state = be.method_11010();
        // Progress is clamped to 0..1 once here, and every routine below receives this value
        // unless it recomputes its own from partialTick.
        float progress = class_3532.method_15363(be.getProgress(partialTick), 0f, 1f);

        // Curtains draw only from the lower half. While OPEN is false they are forced to progress
        // 0, so a closing curtain is drawn fully unfolded whatever the entity's animation value
        // is.
        if (state.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.CurtainBlock curtainBlock) {
            if (state.method_11654(SlidingDoorBlock.HALF) != class_2756.field_12607) {
                return;
            }
            float curtainProg = state.method_11654(SlidingDoorBlock.OPEN) ? progress : 0f;
            renderCurtainWelrotorFold(curtainBlock, be, state, curtainProg, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        // Vanilla-style factory doors take the vanilla HALF property, not SlidingDoorBlock.HALF,
        // for the lower-half test, and are drawn without any animation transform.
        if (FactoryVanillaDoorSupport.isFactoryVanillaDoor(state.method_26204())) {
            if (state.method_11654(class_2323.field_10946) != class_2756.field_12607) {
                return;
            }
            renderFactoryVanillaHingeDoor(be, state, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        // Factory custom doors pick their path from the movement type configured in the world.
        // Only CURTAIN and HINGED are handled here; every other type falls through to the generic
        // sliding path further down.
        if (state.method_26204() instanceof FactoryCustomDoorBlock fcb
                && be.method_10997() != null) {
            SlidingDoorBlock.MovementType factoryMt = fcb.movementTypeAt(be.method_10997(), be.method_11016(), state);
            if (factoryMt == SlidingDoorBlock.MovementType.CURTAIN) {
                if (state.method_11654(SlidingDoorBlock.HALF) != class_2756.field_12607) {
                    return;
                }
                float curtainProg = state.method_11654(SlidingDoorBlock.OPEN) ? progress : 0f;
                renderCurtainWelrotorFold(fcb, be, state, curtainProg, poseStack, bufferSource, packedLight, packedOverlay);
                return;
            }
            if (factoryMt == SlidingDoorBlock.MovementType.HINGED) {
                renderSlidingHinged(be, fcb, state, progress, poseStack, bufferSource, packedLight, packedOverlay);
                return;
            }
        }
        // The snap applies only to blocks whose built-in movement type is HITECH. The target comes
        // from OPEN, so a door reversing mid-way is never snapped toward the wrong end.
        if (state.method_26204() instanceof SlidingDoorBlock s && s.getMovementType() == SlidingDoorBlock.MovementType.HITECH) {
            boolean openTarget = state.method_11654(SlidingDoorBlock.OPEN);
            if (!openTarget && progress <= HITECH_PROGRESS_RENDER_SNAP) {
                progress = 0f;
            } else if (openTarget && progress >= 1f - HITECH_PROGRESS_RENDER_SNAP) {
                progress = 1f;
            }
        }
        if (state.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.VerticalHatchDoorBlock) {
            renderVerticalHatch(be, state, progress, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.SaloonDoorBlock) {
            renderSaloonDoor(be, state, progress, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.Door3x3Block d3) {
            renderDoor3x3(d3, be, state, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.BigDoorBlock bd) {
            renderBigDoor(bd, be, state, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204().getClass() == com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.class) {
            renderAnimatedHingedDoor(be, state, progress, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock) {
            renderRustyHatch(be, state, progress, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.SlidingTrapdoorBlock) {
            // Sliding trapdoors record progress here, because renderSlidingTrapdoor does not
            // record it itself.
            be.recordClientLerpedProgressForHitbox(progress);
            renderSlidingTrapdoor(be, state, progress, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204().getClass() == com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.class) {
            renderTrapdoor(be, state, progress, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock) {
            renderFenceGate(be, state, progress, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }
        if (state.method_26204() instanceof SlidingDoorBlock sliding) {
            renderSliding(sliding, be, state, progress, poseStack, bufferSource, packedLight, packedOverlay);
        }
    }

    /**
     * Draws a curtain as two folding halves. The property values come from the real world states
     * when they match this block and half, and fall back to the entity's cached state otherwise.
     * The helper draws the fold, and each half is rendered with OPEN forced false so the unfolded
     * model is the starting shape.
     */
    private void renderCurtainWelrotorFold(SlidingDoorBlock block, SlidingDoorBlockEntity be, class_2680 state,
                                          float progress, class_4587 poseStack, class_4597 bufferSource,
                                          int packedLight, int packedOverlay) {
        if (state.method_11654(SlidingDoorBlock.HALF) != class_2756.field_12607) {
            return;
        }
        class_1937 level = be.method_10997();
        class_2338 lowerPos = be.method_11016();
        class_2680 lowerRender = state;
        if (level != null) {
            class_2680 atLower = level.method_8320(lowerPos);
            // The world state is used only when it is the same block and still the lower half. A
            // neighbour changed mid-frame or a different block leaves the cached state in place.
            if (atLower.method_27852(block) && atLower.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12607) {
                lowerRender = atLower;
            }
        }
        class_2350 faceFold = lowerRender.method_11654(SlidingDoorBlock.FACING);
        boolean foldAlongBlockX = com.norrenor.malisisdoorsreforged.content.CurtainBlock.curtainFoldScalesBlockX(faceFold);
        // Without a level the fold side defaults to false (toward the minimum), because the block
        // needs the world to decide the side.
        boolean hingeTowardMax = level != null && block.curtainFoldSideTowardMax(level, lowerPos, lowerRender);

        // Derived upper state used when the world above does not hold this block's upper half, so
        // both halves still get drawn.
        class_2680 upperRender = lowerRender.method_11657(SlidingDoorBlock.HALF, class_2756.field_12609);
        if (level != null) {
            class_2680 worldUpper = level.method_8320(lowerPos.method_10084());
            if (worldUpper.method_27852(block) && worldUpper.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609) {
                upperRender = worldUpper;
            }
        }

        class_2680 lowerFold = lowerRender.method_11657(SlidingDoorBlock.OPEN, false);
        class_2680 upperFold = upperRender.method_11657(SlidingDoorBlock.OPEN, false);
        poseStack.method_22903();
        CurtainDoorRenderHelper.applyRenderEps(poseStack);
        CurtainDoorRenderHelper.renderCurtainHalf(lowerFold, lowerPos, progress, false, hingeTowardMax, foldAlongBlockX,
                poseStack, bufferSource, packedLight, packedOverlay);
        // The upper half is drawn one block above the lower, inside the same pushed pose, and is
        // sampled at the upper position for lighting and tint.
        poseStack.method_22904(0, 1, 0);
        CurtainDoorRenderHelper.renderCurtainHalf(upperFold, lowerPos.method_10084(), progress, true, hingeTowardMax, foldAlongBlockX,
                poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    @Deprecated
    private static void applyCurtainFoldScale(class_4587 poseStack, boolean hingeTowardMax, float foldScale,
                                              boolean foldAlongBlockX) {
        if (foldAlongBlockX) {
            if (hingeTowardMax) {
                poseStack.method_46416(1f, 0f, 0f);
                poseStack.method_22905(foldScale, 1f, 1f);
                poseStack.method_46416(-1f, 0f, 0f);
            } else {
                poseStack.method_22905(foldScale, 1f, 1f);
            }
        } else if (hingeTowardMax) {
            poseStack.method_46416(0f, 0f, 1f);
            poseStack.method_22905(1f, 1f, foldScale);
            poseStack.method_46416(0f, 0f, -1f);
        } else {
            poseStack.method_22905(1f, 1f, foldScale);
        }
    }

    /**
     * Generic path for sliding-family doors, split by movement type. The block supplies per-panel
     * offsets (world-aware when a level exists). Most cases draw the lower state and then the
     * upper state one block higher. The whole switch runs inside one pushed pose, so every case's
     * transforms are discarded at the end.
     */
    private void renderSliding(SlidingDoorBlock block, SlidingDoorBlockEntity be, class_2680 state,
                               float progress, class_4587 poseStack, class_4597 bufferSource,
                               int packedLight, int packedOverlay) {
        // Hitbox progress is stored before drawing, so collision follows the same lerped value as
        // the visuals.
        be.recordClientLerpedProgressForHitbox(progress);
        class_2350 facing = state.method_11654(SlidingDoorBlock.FACING);
        class_1937 level = be.method_10997();
        class_243[] offsets = level != null
                ? block.getRenderOffsets(level, be.method_11016(), state, progress)
                : block.getRenderOffsets(facing, progress);

        class_2680 lowerState = state.method_11657(SlidingDoorBlock.HALF, class_2756.field_12607);
        class_2680 upperState = state.method_11657(SlidingDoorBlock.HALF, class_2756.field_12609);
        if (be.method_10997() != null) {
            class_2338 pos = be.method_11016();
            class_2680 worldUpper = be.method_10997().method_8320(pos.method_10084());
            // The world's upper state replaces the derived one only when it is the same block,
            // which keeps properties the upper half holds on its own.
            if (worldUpper.method_26204() == state.method_26204()) {
                upperState = worldUpper;
            }
        }

        poseStack.method_22903();
        SlidingDoorBlock.MovementType mt = level != null
                ? block.movementTypeAt(level, be.method_11016(), state)
                : block.movementTypeForPreview();
        switch (mt) {
            // HINGED doors do their own push and pop, and return at once unless this is the lower
            // half.
            case HINGED -> renderSlidingHinged(be, block, state, progress, poseStack, bufferSource, packedLight,
                    packedOverlay);
            case HORIZONTAL, SLIDE_UP, CURTAIN, GARAGE -> {
                // Both halves move together by the first offset, and the upper is then raised by
                // one block.
                class_243 o = offsets[0];
                poseStack.method_22904(o.field_1352, o.field_1351, o.field_1350);
                class_2338 lowerPos = be.method_11016();
                renderBlockStateAsWorldModel(lowerState, lowerPos, be.method_10997(),
                        poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22904(0.0, 1.0, 0.0);
                renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), be.method_10997(),
                        poseStack, bufferSource, packedLight, packedOverlay);
            }
            case VORTEX -> {
                // At 0.999 progress or more the vortex has shrunk to almost nothing, so nothing is
                // drawn.
                if (progress < 0.999f) {
                    class_2338 lowerPos = be.method_11016();
                    class_2680 mirrorLower = lowerState;
                    if (level != null) {
                        class_2680 wl = level.method_8320(lowerPos);
                        // The mirror state is read from the world, so the partner and hinge checks
                        // see the live lower half rather than the cached one.
                        if (wl.method_26204() == block && wl.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12607) {
                            mirrorLower = wl;
                        }
                    }
                    boolean hasPartner = level != null && block.hasDoubleDoorPartner(level, lowerPos, mirrorLower);
                    boolean hingeLeft = com.norrenor.malisisdoorsreforged.content.FactoryCustomDoorBlock.resolveHinge(be,
                            mirrorLower) == class_2750.field_12588;
                    // A lone door orbits its own centre line. In a double door each leaf's pivot
                    // moves half a block toward the shared edge: -0.5 for the field_12588 hinge,
                    // +0.5 for the other.
                    float offsetX = !hasPartner ? 0f : (hingeLeft ? -0.5f : 0.5f);

                    float facingAngle = switch (facing) {
                        case field_11043 -> 180.0f;
                        case field_11039 -> -90.0f;
                        case field_11034 -> 90.0f;
                        default -> 0.0f;
                    };
                    // Two full turns over the animation. At progress 0.5 the orbit has turned 360
                    // degrees and the scale is 0.5.
                    float orbitAngle = 720.0f * progress;
                    // The scale never reaches zero, so the matrix never collapses entirely even at
                    // the very end.
                    float vortexScale = Math.max(1.0f - progress, 0.0001f);
                    class_243 o = offsets[0];

                    for (int half = 0; half < 2; half++) {
                        boolean upperHalf = half == 1;
                        // The orbit pivot is the seam between the halves: y 1 in the lower half's
                        // frame and y 0 in the upper half's frame, which is already raised by one
                        // block.
                        float orbitPivotY = upperHalf ? 0.0f : 1.0f;
                        poseStack.method_22903();
                        poseStack.method_22904(o.field_1352, o.field_1351, o.field_1350);
                        if (upperHalf) {
                            poseStack.method_22904(0.0, 1.0, 0.0);
                        }
                        poseStack.method_22904(0.5, 0.0, 0.5);
                        // The pose is turned into the facing-neutral frame before orbiting and
                        // turned back afterwards, so the orbit axis lines up with the door plane
                        // for every facing.
                        poseStack.method_22907(class_7833.field_40716.rotationDegrees(facingAngle));
                        poseStack.method_22904(offsetX, orbitPivotY, 0.0);
                        poseStack.method_22907(class_7833.field_40718.rotationDegrees(orbitAngle));
                        poseStack.method_22904(-offsetX, -orbitPivotY, 0.0);
                        poseStack.method_22904(0.0, 0.5, 0.0);
                        // After the orbit, each half is counter-rotated by the same angle and
                        // scaled about its own middle height (y 0.5), so it shrinks in place while
                        // its position circles the seam.
                        poseStack.method_22907(class_7833.field_40718.rotationDegrees(-orbitAngle));
                        poseStack.method_22905(vortexScale, vortexScale, vortexScale);
                        poseStack.method_22904(0.0, -0.5, 0.0);
                        poseStack.method_22907(class_7833.field_40716.rotationDegrees(-facingAngle));
                        poseStack.method_22904(-0.5, 0.0, -0.5);
                        if (upperHalf) {
                            renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level,
                                    poseStack, bufferSource, packedLight, packedOverlay);
                        } else {
                            renderBlockStateAsWorldModel(lowerState, lowerPos, level,
                                    poseStack, bufferSource, packedLight, packedOverlay);
                        }
                        poseStack.method_22909();
                    }
                }
            }
            case SPATIAL_VORTEX -> {
                class_2338 lowerPos = be.method_11016();
                class_2680 mirrorLower = lowerState;
                if (level != null) {
                    class_2680 wl = level.method_8320(lowerPos);
                    if (wl.method_26204() == block && wl.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12607) {
                        mirrorLower = wl;
                    }
                }
                // Only the right partner of a double door gets the mirrored twist, so the two
                // leaves spin in opposite directions.
                boolean mirrorPartner = level != null && block.isDoubleDoorPartnerRightHalf(level, lowerPos, mirrorLower);
                float twistSign = mirrorPartner ? -1.0f : 1.0f;

                float t = progress;
                // Smoothstep of progress, easing in and out. For t = 0.5, smooth = 0.25 * (3 - 1)
                // = 0.5, so smooth squared is 0.25, which gives a yaw of 195 degrees times the
                // twist sign, a pull of 0.13 blocks and a drop of 0.105 blocks.
                float smooth = t * t * (3.0f - 2.0f * t);
                float scale = class_3532.method_16439(smooth * smooth, 1.0f, 0.05f);
                float yawAccel = smooth * smooth * 780.0f * twistSign;
                float pull = smooth * smooth * 0.52f;
                // The pull moves the door opposite to the facing's x and z steps; for a facing
                // with step (0, +1) the door drifts toward negative z.
                double px = -facing.method_10148() * pull;
                double py = -0.42 * smooth * smooth;
                double pz = -facing.method_10165() * pull;

                // Every spatial-vortex transform is applied about (0.5, 1, 0.5), the centre of the
                // seam between the halves, so both halves twist and shrink as one.
                poseStack.method_22904(0.5, 1.0, 0.5);
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(yawAccel));
                poseStack.method_22904(px, py, pz);
                poseStack.method_22905(scale, scale, scale);
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15374(t * (float) Math.PI * 6.0f) * 9.0f * t));
                poseStack.method_22904(-0.5, -1.0, -0.5);

                class_243 o = offsets[0];
                poseStack.method_22904(o.field_1352, o.field_1351, o.field_1350);
                renderBlockStateAsWorldModel(lowerState, lowerPos, level,
                        poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22904(0.0, 1.0, 0.0);
                renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level,
                        poseStack, bufferSource, packedLight, packedOverlay);
            }
            // Vertical split: offsets[0] drives the upper panel and offsets[1] the lower panel,
            // and only their y parts are used.
            case SPLIT_VERTICAL -> {
                class_2338 lowerPos = be.method_11016();
                class_243 up = offsets[0];
                class_243 down = offsets[1];

                poseStack.method_22903();
                poseStack.method_22904(0.0, down.field_1351, 0.0);
                renderBlockStateAsWorldModel(lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22909();

                poseStack.method_22903();
                poseStack.method_22904(0.0, 1.0 + up.field_1351, 0.0);
                renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22909();
            }
            case SPLIT_HORIZONTAL -> {
                class_2338 lowerPos = be.method_11016();
                // While the door is essentially closed it is drawn once. Drawing it once per
                // offset would stack identical copies on top of each other.
                if (progress <= 0.0001f) {
                    renderBlockStateAsWorldModel(lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
                    poseStack.method_22904(0.0, 1.0, 0.0);
                    renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level, poseStack, bufferSource, packedLight, packedOverlay);
                } else {
                    // Once open, the whole two-block door is drawn once per offset, each copy in
                    // its own pushed pose, so each copy moves independently.
                    for (class_243 o : offsets) {
                        poseStack.method_22903();
                        poseStack.method_22904(o.field_1352, o.field_1351, o.field_1350);
                        renderBlockStateAsWorldModel(lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
                        poseStack.method_22904(0.0, 1.0, 0.0);
                        renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level, poseStack, bufferSource, packedLight, packedOverlay);
                        poseStack.method_22909();
                    }
                }
            }
            case HITECH -> {
                // HITECH facing comes from the live lower block when possible, so yaw matches the
                // world even if the cached state is stale.
                class_2350 hiFacing = facing;
                if (level != null) {
                    class_2680 wl = level.method_8320(be.method_11016());
                    if (wl.method_26204() == block && wl.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12607) {
                        hiFacing = wl.method_11654(SlidingDoorBlock.FACING);
                    }
                }
                renderHiTechObjSliding(lowerState, hiFacing, offsets, be.method_11016(), level, poseStack, bufferSource, packedLight, packedOverlay, progress);
            }
            case WELROTOR_112 -> renderFactoryWelrotor112(be, state, lowerState, upperState,
                    facing, progress, poseStack, bufferSource, packedLight, packedOverlay);
            default -> {
            }
        }
        poseStack.method_22909();
    }

    /**
     * Draws factory doors whose movement is WELROTOR_112, choosing an effect from the entity's
     * DoorFactoryMovement. Fade, dissolve, disintegrate and spin each end by drawing nothing at
     * full progress. Every other movement draws each half with a transform from
     * applyWelrotor112Transform.
     */
    private void renderFactoryWelrotor112(SlidingDoorBlockEntity be, class_2680 state,
                                         class_2680 lowerState, class_2680 upperState,
                                         class_2350 facing, float progress, class_4587 poseStack,
                                         class_4597 bufferSource, int packedLight,
                                         int packedOverlay) {
        DoorFactoryMovement fm = be.getFactoryDoorMovement();
        class_1937 level = be.method_10997();
        class_2338 lowerPos = be.method_11016();

        // With no factory movement set, both halves are drawn closed and unmoved.
        if (fm == null) {
            renderBlockStateAsWorldModel(lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
            poseStack.method_22903();
            poseStack.method_22904(0.0, 1.0, 0.0);
            renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level, poseStack, bufferSource, packedLight, packedOverlay);
            poseStack.method_22909();
            return;
        }

        class_2750 hinge = com.norrenor.malisisdoorsreforged.content.FactoryCustomDoorBlock.resolveHinge(be, state);
        boolean hl = hinge == class_2750.field_12588;
        // Panel thickness, 3/16 of a block, used by every transform below to offset pivots and
        // slides.
        float t = 3f / 16f;

        float p = class_3532.method_15363(progress, 0f, 1f);
        float fa = canonicalFacingAngle(facing);
        // p1 runs over the first half of the animation and p2 over the second. For p = 0.25, p1 =
        // 0.5 and p2 = 0; for p = 0.75, p1 = 1 and p2 = 0.5. Two-stage movements rotate with p1
        // and then slide with p2.
        float p1 = Math.min(p * 2f, 1f);
        float p2 = Math.max(0f, p * 2f - 1f);

        if (fm == DoorFactoryMovement.VANISHING) {
            if (p >= 0.999f) return;
            // Opacity falls from 1 to 0. At p = 0.6 the alpha multiplier is 0.4, so a vertex alpha
            // of 255 is written as 102.
            float alpha = 1f - p;
            // While fully opaque the normal buffers are used. Otherwise every request, whatever
            // render type it asks for, goes through one fixed buffer wrapped in
            // AlphaVertexConsumer.
            class_4597 src = alpha >= 0.999f
                    ? bufferSource
                    : rt -> new AlphaVertexConsumer(bufferSource.getBuffer(class_1921.method_23580(class_1723.field_21668)), alpha);
            renderBlockStateAsWorldModel(lowerState, lowerPos, level, poseStack, src, packedLight, packedOverlay);
            poseStack.method_22903();
            poseStack.method_22904(0.0, 1.0, 0.0);
            renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level, poseStack, src, packedLight, packedOverlay);
            poseStack.method_22909();
            return;
        }

        if (fm == DoorFactoryMovement.DISINTEGRATE || fm == DoorFactoryMovement.DISSOLVE) {
            if (p >= 0.999f) return;
            // Near progress 0 the quads are drawn whole, which avoids the cost of subdividing them
            // when no cell would be hidden anyway.
            if (p <= 0.001f) {
                renderBlockStateAsWorldModel(lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22903();
                poseStack.method_22904(0.0, 1.0, 0.0);
                renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22909();
                return;
            }
            boolean flow = fm == DoorFactoryMovement.DISSOLVE;
            // Each half gets its own mask: DISSOLVE uses the top-down flow mask, DISINTEGRATE uses
            // scattered noise.
            DoorVisibilityMask lowerMask = flow ? new DoorDissolveFlowMask(lowerPos, false, p)
                    : new DoorDisintegrateMask(lowerPos, false, p);
            DoorVisibilityMask upperMask = flow ? new DoorDissolveFlowMask(lowerPos, true, p)
                    : new DoorDisintegrateMask(lowerPos, true, p);
            renderHalfDissolve112(lowerState, lowerPos, level, lowerMask, poseStack, bufferSource, packedOverlay);
            poseStack.method_22903();
            poseStack.method_22904(0.0, 1.0, 0.0);
            renderHalfDissolve112(upperState, lowerPos.method_10084(), level, upperMask, poseStack, bufferSource, packedOverlay);
            poseStack.method_22909();
            return;
        }

        // A spinning door is scaled to zero at the end, so nothing is drawn at 0.999 or more.
        if (fm == DoorFactoryMovement.SPINNING && p >= 0.999f) return;

        for (int half = 0; half < 2; half++) {
            boolean top = (half == 1);
            poseStack.method_22903();
            if (top) poseStack.method_22904(0.0, 1.0, 0.0);

            applyWelrotor112Transform(poseStack, fm, fa, hl, top, t, p, p1, p2);

            if (top) {
                renderBlockStateAsWorldModel(upperState, lowerPos.method_10084(), level, poseStack, bufferSource, packedLight, packedOverlay);
            } else {
                renderBlockStateAsWorldModel(lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
            }
            poseStack.method_22909();
        }
    }

    /**
     * Yaw, in degrees, that turns the facing-neutral transform frame into the world frame for each
     * facing; any facing outside the three listed maps to 0.
     */
    private static float canonicalFacingAngle(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> 180.0f;
            case field_11039 -> -90.0f;
            case field_11034 -> 90.0f;
            default -> 0.0f;
        };
    }

    /**
     * Applies one WELROTOR_112 movement in a facing-neutral frame. The pose is centred and yawed
     * by fa, the movement's offsets are applied as if the door faced the 0-degree direction, and
     * then the yaw and centring are undone. hl mirrors each movement for the field_12588 hinge,
     * and top selects the upper-half variant.
     */
    private static void applyWelrotor112Transform(class_4587 ps, DoorFactoryMovement fm, float fa,
                                                 boolean hl, boolean top, float t,
                                                 float p, float p1, float p2) {
        ps.method_22904(0.5, 0.0, 0.5);
        ps.method_22907(class_7833.field_40716.rotationDegrees(fa));
        switch (fm) {
            case VAULT -> {
                // For t = 3/16, ox = -0.40625, the middle of the hinge-side edge strip. The hinge
                // flag mirrors it to +0.40625. The pivot height is 0.90625 for the top half and
                // 0.09375 for the bottom half.
                float ox = -0.5f + t / 2f;
                if (hl) ox = -ox;
                float oy = top ? (1f - t / 2f) : (t / 2f);
                ps.method_22904(ox, oy, 0.0);
                ps.method_22907(class_7833.field_40718.rotationDegrees(-90f * p));
                ps.method_22904(-ox, -oy, 0.0);
            }
            case ROTATING_SPLIT -> {
                // The two halves rotate in opposite directions about a shared axis near the back
                // face (z -0.40625), like a pair of jaws.
                float ang = top ? -90f : 90f;
                float oy = top ? (1f - t / 2f) : (t / 2f);
                float oz = -0.5f + t / 2f;
                ps.method_22904(0.0, oy, oz);
                ps.method_22907(class_7833.field_40714.rotationDegrees(ang * p));
                ps.method_22904(0.0, -oy, -oz);
            }
            case SLIDING_4WAYS -> {
                // Slide distance is 1 - t = 0.8125 blocks, negative unless the hinge flag flips
                // it. When top equals hl the half slides vertically, otherwise sideways. For hl
                // the top rises 0.8125 * p while the bottom moves along x.
                float dir = -1f + t;
                if (hl) dir = -dir;
                if (top == hl) ps.method_22904(0.0, dir * p, 0.0);
                else ps.method_22904(dir * p, 0.0, 0.0);
            }
            case ROTATING_4WAYS -> {
                float ang = top ? -90f : 90f;
                float ox = -0.5f + t / 2f;
                if (hl) ox = -ox;
                float oy = top ? (1f - t / 2f) : (t / 2f);
                float oz = -0.5f + t / 2f;
                ps.method_46416(ox, oy, oz);
                // Same pairing as SLIDING_4WAYS: the half that would slide vertically rotates
                // about the field_40714 axis and the other rotates about the yaw axis.
                ps.method_22907((top == hl ? class_7833.field_40714 : class_7833.field_40716).rotationDegrees(ang * p));
                ps.method_46416(-ox, -oy, -oz);
            }
            case ROTATE_AROUND -> ps.method_22907(class_7833.field_40716.rotationDegrees((hl ? -90f : 90f) * p));
            case ROTATE_SLIDE -> {
                // Phase 1 (p1) swings the panel 90 degrees about the hinge corner at (±0.40625,
                // -0.40625). Phase 2 (p2) then slides it 0.8125 blocks along x toward the hinge
                // side.
                float hingeOffset = hl ? (0.5f - t / 2f) : (-0.5f + t / 2f);
                float depthOffset = -0.5f + t / 2f;
                float ang = (hl ? -90f : 90f) * p1;
                float slide = (hl ? (1f - t) : (-1f + t)) * p2;
                ps.method_22904(hingeOffset, 0.0, depthOffset);
                ps.method_22907(class_7833.field_40716.rotationDegrees(ang));
                ps.method_22904(-hingeOffset, 0.0, -depthOffset);
                ps.method_22904(slide, 0.0, 0.0);
            }
            case ROTATE_PLACE -> {
                // Turns about the back edge at z -0.5 during the first half, then moves 0.5 - t =
                // 0.3125 blocks along z during the second half.
                float ang = (hl ? 90f : -90f) * p1;
                ps.method_22904(0.0, 0.0, -0.5);
                ps.method_22907(class_7833.field_40716.rotationDegrees(ang));
                ps.method_22904(0.0, 0.0, 0.5);
                ps.method_22904(0.0, 0.0, (0.5f - t) * p2);
            }
            case SPINNING -> {
                // Angle and scale both run off 1 - p. At p = 0 the 720-degree turn is two full
                // turns, so the closed pose is unchanged, and at p = 0.5 the door has turned 360
                // degrees at half size.
                float ang = (hl ? 720f : -720f) * (1f - p);
                float s = 1f - p;
                ps.method_22904(0.0, 0.5, 0.0);
                ps.method_22907(class_7833.field_40718.rotationDegrees(ang));
                ps.method_22905(s, s, s);
                ps.method_22904(0.0, -0.5, 0.0);
            }
            case ACCORDION -> {
                // Squashes x toward the hinge-side edge at ±0.5. At p = 1 the width is 1 - 0.8125
                // = 0.1875, the panel thickness.
                float s = 1f - p * 0.8125f;
                float ax = hl ? 0.5f : -0.5f;
                ps.method_22904(ax, 0.0, 0.0);
                ps.method_22905(s, 1f, 1f);
                ps.method_22904(-ax, 0.0, 0.0);
            }
            case DOUBLE_SLIDE_LEFT, DOUBLE_SLIDE_RIGHT -> {
                boolean right = (fm == DoorFactoryMovement.DOUBLE_SLIDE_RIGHT);
                // Slides 0.8125 blocks, or 1.8125 when the hinge flag matches the slide side. The
                // distance is negated for the right variant, so the leaves clear past each other.
                float x = 1f - t;
                if (hl == right) x += 1f;
                if (right) x = -x;
                ps.method_22904(x * p, 0.0, 0.0);
            }
            case DOUBLE_ROTATE_LEFT, DOUBLE_ROTATE_RIGHT -> {
                boolean right = (fm == DoorFactoryMovement.DOUBLE_ROTATE_RIGHT);
                float ang = 90f;
                // Rotates about the hinge corner. If the hinge flag matches the side, the leaf
                // also slides 2 - t = 1.8125 blocks, negated for the right variant.
                float ox = 0.5f - t / 2f;
                float oz = -0.5f + t / 2f;
                if (!hl) {
                    ox = -ox;
                    ang = -ang;
                }
                ps.method_22904(ox, 0.0, oz);
                ps.method_22907(class_7833.field_40716.rotationDegrees(ang * p));
                ps.method_22904(-ox, 0.0, -oz);
                if (hl == right) {
                    float x = 2f - t;
                    if (right) x = -x;
                    ps.method_22904(x * p, 0.0, 0.0);
                }
            }
            default -> {
            }
        }
        // Undoes the facing yaw and the centring, in reverse order of how they were applied.
        ps.method_22907(class_7833.field_40716.rotationDegrees(-fa));
        ps.method_22904(-0.5, 0.0, -0.5);
    }

    @Environment(EnvType.CLIENT)
    private static final class AlphaVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final float alpha;

        AlphaVertexConsumer(class_4588 delegate, float alpha) {
            this.delegate = delegate;
            this.alpha = alpha;
        }

        @Override public class_4588 method_22912(float x, float y, float z) { delegate.method_22912(x, y, z); return this; }
        /**
         * The alpha is truncated to an int. A multiplier of 0.5 on 255 gives 127.
         */
        @Override public class_4588 method_1336(int r, int g, int b, int a) { delegate.method_1336(r, g, b, (int) (a * alpha)); return this; }
        @Override public class_4588 method_22913(float u, float v) { delegate.method_22913(u, v); return this; }
        @Override public class_4588 method_60796(int u, int v) { delegate.method_60796(u, v); return this; }
        @Override public class_4588 method_22921(int u, int v) { delegate.method_22921(u, v); return this; }
        @Override public class_4588 method_22914(float x, float y, float z) { delegate.method_22914(x, y, z); return this; }
    }

    @Environment(EnvType.CLIENT)
    private interface DoorVisibilityMask {
        boolean visible(float x, float y, float z);
    }

    @Environment(EnvType.CLIENT)
    private static final class DoorDisintegrateMask implements DoorVisibilityMask {
        private final class_2338 lowerPos;
        private final boolean upperHalf;
        private final float progress;

        DoorDisintegrateMask(class_2338 lowerPos, boolean upperHalf, float progress) {
            this.lowerPos = lowerPos;
            this.upperHalf = upperHalf;
            this.progress = class_3532.method_15363(progress, 0f, 1f);
        }

        @Override
        public boolean visible(float x, float y, float z) {
            // Short-circuits at both ends so a nearly closed door shows every cell and a nearly
            // open one shows none.
            if (progress <= 0.001f) return true;
            if (progress >= 0.999f) return false;

            int cellX = dissolveQuantise(x);
            // The upper half's y is lifted by one block so both halves sample one continuous grid.
            int cellY = dissolveQuantise(y + (upperHalf ? 1f : 0f));
            int cellZ = dissolveQuantise(z);
            float noise = dissolveNoise(lowerPos, upperHalf, cellX, cellY, cellZ);
            // The fixed y cell value of 11 makes this noise shared by every cell in a column,
            // which streaks the pattern vertically.
            float columnNoise = dissolveNoise(lowerPos, upperHalf, cellX, 11, cellZ);
            float threshold = class_3532.method_15363(noise * 0.78f + columnNoise * 0.22f, 0f, 1f);
            // A cell stays until progress passes its threshold. With noise 0.5 and column noise
            // 0.5 the threshold is 0.39 + 0.11 = 0.5, so the cell vanishes at half progress.
            return progress < threshold;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class DoorDissolveFlowMask implements DoorVisibilityMask {
        private final class_2338 lowerPos;
        private final boolean upperHalf;
        private final float progress;

        DoorDissolveFlowMask(class_2338 lowerPos, boolean upperHalf, float progress) {
            this.lowerPos = lowerPos;
            this.upperHalf = upperHalf;
            this.progress = class_3532.method_15363(progress, 0f, 1f);
        }

        @Override
        public boolean visible(float x, float y, float z) {
            if (progress <= 0.001f) return true;
            if (progress >= 0.999f) return false;

            // The upper half maps progress 0..0.68 onto its own 0..1, and the lower half maps
            // 0.32..1. At p = 0.5 the upper half is at about 0.735 and the lower at about 0.265.
            float halfProgress = upperHalf
                    ? class_3532.method_15363(progress / 0.68f, 0f, 1f)
                    : class_3532.method_15363((progress - 0.32f) / 0.68f, 0f, 1f);
            if (halfProgress <= 0.001f) return true;
            if (halfProgress >= 0.999f) return false;

            int cellX = dissolveQuantise(x);
            int cellY = dissolveQuantise(y + (upperHalf ? 1f : 0f));
            int cellZ = dissolveQuantise(z);
            float localY = class_3532.method_15363(y, 0f, 1f);
            float noise = dissolveNoise(lowerPos, upperHalf, cellX, cellY, cellZ);
            float columnNoise = dissolveNoise(lowerPos, upperHalf, cellX, upperHalf ? 17 : 3, cellZ);
            // A higher local y gives a lower threshold, so cells near the top go first. At y 1
            // with zero noise the threshold is 0.10; at y 0 with both noises at 1 it is 0.10 +
            // 0.68 + 0.16 + 0.06 = 1.0.
            float threshold = class_3532.method_15363(0.10f + (1f - localY) * 0.68f + noise * 0.16f + columnNoise * 0.06f, 0f, 1f);
            return halfProgress < threshold;
        }
    }

    /**
     * Cell index on a grid of 36 cells per block; for example, 0.5 maps to cell 18 and -0.01 maps
     * to -1.
     */
    private static int dissolveQuantise(float value) {
        return (int) Math.floor(value * 36f);
    }

    // Deterministic per-cell hash mapped to [0, 1).
    private static float dissolveNoise(class_2338 lowerPos, boolean upperHalf, int cellX, int cellY, int cellZ) {
        int x = lowerPos.method_10263();
        int y = lowerPos.method_10264();
        int z = lowerPos.method_10260();
        int hash = x;
        hash = hash * 73428767 ^ y;
        hash = hash * 73428767 ^ z;
        hash = hash * 73428767 ^ (upperHalf ? 0x5bd1e995 : 0x27d4eb6d);
        hash = hash * 73428767 ^ cellX;
        hash = hash * 73428767 ^ cellY;
        hash = hash * 73428767 ^ cellZ;
        hash ^= hash >>> 16;
        hash *= 0x7feb352d;
        hash ^= hash >>> 15;
        hash *= 0x846ca68b;
        hash ^= hash >>> 16;
        // The low 24 bits are divided by 2^24, so the value is a multiple of 1/16777216 in [0, 1).
        return (hash & 0x00ffffff) / 16777216.0f;
    }

    @Environment(EnvType.CLIENT)
    private record DissolveVertex(float x, float y, float z, float u, float v, float nx, float ny, float nz) {
    }

    /**
     * Draws one door half with hidden cells cut out. The model's quads are fetched directly and
     * passed to the quad subdivider instead of to the block model renderer. The random source is
     * reseeded to 42 before each query, so each side returns the same quads every frame. Light
     * comes from the level at pos, or a fixed full-bright value when no level exists.
     */
    private void renderHalfDissolve112(class_2680 state, class_2338 pos, @Nullable class_1937 level,
                                       DoorVisibilityMask mask, class_4587 poseStack,
                                       class_4597 bufferSource, int packedOverlay) {
        class_1087 model = retextureForCurrentBE(blockRenderer.method_3349(state), state);
        class_4588 consumer = bufferSource.getBuffer(class_1921.method_23581());
        class_4587.class_4665 pose = poseStack.method_23760();
        int packedLight = level != null ? class_761.method_23794(level, pos) : 0xF000F0;
        class_5819 random = class_5819.method_43049(42L);
        random.method_43052(42L);
        // The null side is queried first, then each of the six sides, so the half's quads are
        // covered side by side.
        emitQuadsDissolve(model.method_4707(state, null, random), pose, consumer, packedLight, packedOverlay, mask);
        for (class_2350 dir : class_2350.values()) {
            random.method_43052(42L);
            emitQuadsDissolve(model.method_4707(state, dir, random), pose, consumer, packedLight, packedOverlay, mask);
        }
    }

    /**
     * An empty or null quad list draws nothing.
     */
    private static void emitQuadsDissolve(List<class_777> quads,
                                          class_4587.class_4665 pose, class_4588 consumer,
                                          int packedLight, int packedOverlay, DoorVisibilityMask mask) {
        if (quads == null || quads.isEmpty()) return;
        for (class_777 quad : quads) {
            emitQuadDissolve(quad, pose, consumer, packedLight, packedOverlay, mask);
        }
    }

    /**
     * Splits one quad into a grid of up to 48 by 48 cells, tests each cell's centre against the
     * mask, and emits the visible cells as small quads. Corners are blended bilinearly, with v0,
     * v1, v2 and v3 at (0,0), (1,0), (1,1) and (0,1). Every cell reuses v0's normal, so the quad
     * is assumed to be flat.
     */
    private static void emitQuadDissolve(class_777 quad,
                                         class_4587.class_4665 pose, class_4588 consumer,
                                         int packedLight, int packedOverlay, DoorVisibilityMask mask) {
        int[] vertices = quad.method_3357();
        DissolveVertex v0 = readDissolveVertex(vertices, 0);
        DissolveVertex v1 = readDissolveVertex(vertices, 1);
        DissolveVertex v2 = readDissolveVertex(vertices, 2);
        DissolveVertex v3 = readDissolveVertex(vertices, 3);

        int uCells = dissolveCellCount(v0, v1, v2, v3, true);
        int vCells = dissolveCellCount(v0, v1, v2, v3, false);

        float nx = v0.nx();
        float ny = v0.ny();
        float nz = v0.nz();

        for (int u = 0; u < uCells; u++) {
            float minU = u / (float) uCells;
            float maxU = (u + 1) / (float) uCells;
            for (int v = 0; v < vCells; v++) {
                float minV = v / (float) vCells;
                float maxV = (v + 1) / (float) vCells;

                DissolveVertex centre = interpolateDissolve(v0, v1, v2, v3, (minU + maxU) * 0.5f, (minV + maxV) * 0.5f);
                if (!mask.visible(centre.x(), centre.y(), centre.z())) continue;

                // Corners are emitted in the same order as the source quad, so each cell keeps the
                // original winding and faces the same way.
                emitDissolveVertex(interpolateDissolve(v0, v1, v2, v3, minU, minV), pose, consumer, packedLight, packedOverlay, nx, ny, nz);
                emitDissolveVertex(interpolateDissolve(v0, v1, v2, v3, maxU, minV), pose, consumer, packedLight, packedOverlay, nx, ny, nz);
                emitDissolveVertex(interpolateDissolve(v0, v1, v2, v3, maxU, maxV), pose, consumer, packedLight, packedOverlay, nx, ny, nz);
                emitDissolveVertex(interpolateDissolve(v0, v1, v2, v3, minU, maxV), pose, consumer, packedLight, packedOverlay, nx, ny, nz);
            }
        }
    }

    /**
     * Reads the vertex at index from the quad's int array, eight ints per vertex. Position is read
     * from ints 0-2, texture coordinates from 4-5, and a normal packed into int 7. Each normal
     * byte is sign-extended and divided by 127.
     */
    private static DissolveVertex readDissolveVertex(int[] vertices, int index) {
        int base = index * 8;
        float x = Float.intBitsToFloat(vertices[base]);
        float y = Float.intBitsToFloat(vertices[base + 1]);
        float z = Float.intBitsToFloat(vertices[base + 2]);
        float u = Float.intBitsToFloat(vertices[base + 4]);
        float v = Float.intBitsToFloat(vertices[base + 5]);
        int packedNormal = vertices[base + 7];
        // The cast to byte makes 0x81 read as -127, giving -1.0.
        float nx = (byte) (packedNormal & 0xFF) / 127.0f;
        float ny = (byte) ((packedNormal >> 8) & 0xFF) / 127.0f;
        float nz = (byte) ((packedNormal >> 16) & 0xFF) / 127.0f;
        return new DissolveVertex(x, y, z, u, v, nx, ny, nz);
    }

    /**
     * Counts the cells along one direction from the longer of the two opposite edges, at 48 cells
     * per block, limited to 1..48. A full-block edge gives 48 cells and a 3/16 edge gives
     * round(9.0) = 9.
     */
    private static int dissolveCellCount(DissolveVertex v0, DissolveVertex v1, DissolveVertex v2,
                                         DissolveVertex v3, boolean horizontal) {
        float a = horizontal ? dissolveDistance(v0, v1) : dissolveDistance(v0, v3);
        float b = horizontal ? dissolveDistance(v3, v2) : dissolveDistance(v1, v2);
        return Math.max(1, Math.min(48, Math.round(Math.max(a, b) * 48f)));
    }

    private static float dissolveDistance(DissolveVertex a, DissolveVertex b) {
        float dx = a.x() - b.x();
        float dy = a.y() - b.y();
        float dz = a.z() - b.z();
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Bilinear blend of the four corners at (u, v). At u = v = 0.5 each corner weighs 0.25.
     * Texture coordinates blend the same way, so the texture stays continuous across cells.
     */
    private static DissolveVertex interpolateDissolve(DissolveVertex v0, DissolveVertex v1,
                                                      DissolveVertex v2, DissolveVertex v3,
                                                      float u, float v) {
        float a = 1f - u;
        float b = 1f - v;
        float x = v0.x() * a * b + v1.x() * u * b + v2.x() * u * v + v3.x() * a * v;
        float y = v0.y() * a * b + v1.y() * u * b + v2.y() * u * v + v3.y() * a * v;
        float z = v0.z() * a * b + v1.z() * u * b + v2.z() * u * v + v3.z() * a * v;
        float tu = v0.u() * a * b + v1.u() * u * b + v2.u() * u * v + v3.u() * a * v;
        float tv = v0.v() * a * b + v1.v() * u * b + v2.v() * u * v + v3.v() * a * v;
        return new DissolveVertex(x, y, z, tu, tv, v0.nx(), v0.ny(), v0.nz());
    }

    /**
     * Writes a white, fully opaque vertex with the quad's texture coordinates, overlay and light.
     * The normal is passed through the pose, so it follows any rotation on the stack.
     */
    private static void emitDissolveVertex(DissolveVertex vertex, class_4587.class_4665 pose, class_4588 consumer,
                                           int packedLight, int packedOverlay, float nx, float ny, float nz) {
        consumer.method_56824(pose, vertex.x(), vertex.y(), vertex.z())
                .method_1336(255, 255, 255, 255)
                .method_22913(vertex.u(), vertex.v())
                .method_22922(packedOverlay)
                .method_60803(packedLight)
                .method_60831(pose, nx, ny, nz);
    }

    /**
     * Vertical hatch from three parts. The frame is turned by the facing yaw and stays still. The
     * panel swings about its hinge line on the back face. The handle is drawn inside the panel's
     * pose, so it follows the panel while it twists on its own axis.
     */
    private void renderVerticalHatch(SlidingDoorBlockEntity be, class_2680 state, float progress, class_4587 poseStack,
                                   class_4597 bufferSource, int packedLight, int packedOverlay) {
        if (state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.HALF) != class_2756.field_12607) return;
        class_2350 facing = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.FACING);
        class_2750 hinge = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.HINGE);
        class_2338 pos = be.method_11016();
        class_1937 level = be.method_10997();

        class_1092 models = class_310.method_1551().method_1554();
        class_1087 frameModel = models.getModel(HiTechObjModels.VERTICAL_HATCH_FRAME);
        class_1087 panelModel = models.getModel(HiTechObjModels.VERTICAL_HATCH_PANEL);
        class_1087 handleModel = models.getModel(HiTechObjModels.VERTICAL_HATCH_HANDLE_PART);

        float doorDepth = 3f/16f;
        // The hinge line sits at x 0 for the field_12588 hinge and at x 1 otherwise, 3/16 deep,
        // and the swing sign mirrors with it: -90 or +90 degrees at full progress.
        float hingeX = (hinge == class_2750.field_12588) ? 0f : 1f;
        float hingeZ = doorDepth;

        float baseYaw = com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.hiTechObjYawDegrees(facing);
        float swingDeg = progress * (hinge == class_2750.field_12588 ? -90f : 90f);
        float handleDeg = 45f * class_3532.method_15374(progress * (float) Math.PI);

        poseStack.method_22903();
        poseStack.method_22904(0.5, 0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        poseStack.method_22904(-0.5, 0, -0.5);

        renderBakedDoorPart(frameModel, state, pos, level, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.method_22903();
        poseStack.method_46416(hingeX, 0, hingeZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(swingDeg));
        poseStack.method_46416(-hingeX, 0, -hingeZ);

        renderBakedDoorPart(panelModel, state, pos, level, poseStack, bufferSource, packedLight, packedOverlay);

        // Pivot of the handle in the panel's frame. Its rotation stacks on the panel swing.
        float handlePx = 0.5f, handlePy = 1.03125f, handlePz = 0.28125f;
        poseStack.method_46416(handlePx, handlePy, handlePz);
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(handleDeg));
        poseStack.method_46416(-handlePx, -handlePy, -handlePz);

        renderBakedDoorPart(handleModel, state, pos, level, poseStack, bufferSource, packedLight, packedOverlay);

        // Two pops matching the frame push and the panel push above.
        poseStack.method_22909();
        poseStack.method_22909();
    }

    /**
     * Saloon leaf drawn from one model. The swing angle, including the choice of opening
     * direction, is computed by the block from the entity's backward flag.
     */
    private void renderSaloonDoor(SlidingDoorBlockEntity be, class_2680 state, float progress, float partialTick, class_4587 poseStack,
                                  class_4597 bufferSource, int packedLight, int packedOverlay) {
        if (state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.HALF) != class_2756.field_12607) {
            return;
        }
        class_2350 facing = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.FACING);
        class_2750 hinge = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.HINGE);
        class_2338 pos = be.method_11016();
        class_1937 level = be.method_10997();
        // Progress is recomputed from partialTick instead of using the argument. Both are the same
        // clamped value.
        float pAnim = class_3532.method_15363(be.getProgress(partialTick), 0f, 1f);
        boolean backward = be.isSaloonOpenBackward();
        float swingDeg = com.norrenor.malisisdoorsreforged.content.SaloonDoorBlock.saloonRenderSwingDeg(pAnim, hinge, backward);

        class_1092 models = class_310.method_1551().method_1554();
        class_1087 doorModel = models.getModel(HiTechObjModels.SALOON_DOOR);

        float pivotX1 = 30f / 64f;
        float thickZ1 = 0.53f;

        float baseYaw = com.norrenor.malisisdoorsreforged.content.SaloonDoorBlock.welrotor12SaloonModelYawDegrees(facing);

        poseStack.method_22903();
        poseStack.method_22904(0.5, 0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        poseStack.method_22904(-0.5, 0, -0.5);
        // The field_12586 hinge reuses the model turned 180 degrees about the block centre, so one
        // model serves both hinge sides.
        if (hinge == class_2750.field_12586) {
            poseStack.method_46416(0.5f, 0, 0.5f);
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f));
            poseStack.method_46416(-0.5f, 0, -0.5f);
        }
        poseStack.method_22903();

        // Pivot at x 30/64 and z 0.53 in the model's frame; the leaf swings about this vertical
        // line.
        poseStack.method_46416(pivotX1, 0, thickZ1);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(swingDeg));
        poseStack.method_46416(-pivotX1, 0, -thickZ1);
        renderBakedDoorPart(doorModel, state, pos, level, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.method_22909();
        poseStack.method_22909();
    }

    /**
     * Brightest block light and brightest sky light, each taken separately over every position the
     * door volume covers, then packed into one light value. For example, block light 4 and 12 with
     * sky light 15 and 0 gives block 12 and sky 15. Parts extending into other blocks are then not
     * drawn with the darker light of one cell.
     */
    private static int maxPackedLightAcrossVolume3x3(class_1937 level, class_2338 lower, class_2350 facing) {
        int maxB = 0;
        int maxS = 0;
        for (class_2338 p : Door3x3Block.volumePositionsForLight(lower, facing)) {
            maxB = Math.max(maxB, level.method_8314(class_1944.field_9282, p));
            maxS = Math.max(maxS, level.method_8314(class_1944.field_9284, p));
        }
        return class_765.method_23687(maxB, maxS);
    }

    /**
     * Draws a 3x3 double door as left and right leaves, each made of a bottom and a top model. The
     * whole assembly is yawed and shifted along x by an offset the block picks for the facing.
     * Each leaf swings about its own vertical pivot, and all four parts share one light value
     * taken from the whole volume.
     */
    private void renderDoor3x3(
            Door3x3Block doorBlock,
            SlidingDoorBlockEntity be,
            class_2680 state,
            float partialTick,
            class_4587 poseStack,
            class_4597 bufferSource,
            int packedLight,
            int packedOverlay) {
        if (state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.HALF) != class_2756.field_12607) {
            return;
        }
        // Lower, closed state used only for tint and material lookup, so the OPEN flag cannot
        // change the model's look.
        class_2680 lower = state.method_11657(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.HALF, class_2756.field_12607).method_11657(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.OPEN, false);
        class_2350 facing = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.FACING);
        float progress = class_3532.method_15363(be.getProgress(partialTick), 0f, 1f);
        be.recordClientLerpedProgressForHitbox(progress);
        // Leaves swing mirrored: at progress 0.5 the left turns +45 degrees and the right turns
        // -45.
        float leftSwing = progress * 90f;
        float rightSwing = -leftSwing;

        Door3x3Kind kind = doorBlock.getKind();
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 leftBot = models.getModel(HiTechObjModels.door3x3LeftBottom(kind));
        class_1087 leftTop = models.getModel(HiTechObjModels.door3x3LeftTop(kind));
        class_1087 rightBot = models.getModel(HiTechObjModels.door3x3RightBottom(kind));
        class_1087 rightTop = models.getModel(HiTechObjModels.door3x3RightTop(kind));

        float baseYaw = com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.hiTechObjYawDegrees(facing);

        // The pivots sit at x -0.90625 and 1.90625, near the outer edges of a three-block span
        // that runs from -1 to 2, and at depth z 0.90625.
        float leftPivotX = -0.90625f;
        float rightPivotX = 1.90625f;
        float pivotZ = 0.90625f;

        class_1937 level = be.method_10997();
        int lightUse = packedLight;
        if (level != null) {
            lightUse = maxPackedLightAcrossVolume3x3(level, be.method_11016(), facing);
        }

        poseStack.method_22903();
        float asmX = com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.door3x3AssemblyModelXBlocks(facing);
        poseStack.method_46416(0.5f, 0, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        poseStack.method_46416(asmX, 0, 0);
        poseStack.method_46416(-0.5f, 0, -0.5f);

        poseStack.method_22903();
        poseStack.method_46416(leftPivotX, 0, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(leftSwing));
        poseStack.method_46416(-leftPivotX, 0, -pivotZ);
        renderBakedDoorPartWithTint(leftBot, lower, be.method_11016(), level, poseStack, bufferSource, lightUse, packedOverlay, 1f, 1f, 1f);
        // Top models are drawn two blocks above the bottom models inside the same swung pose, so
        // each leaf moves as one piece.
        poseStack.method_46416(0, 2, 0);
        renderBakedDoorPartWithTint(leftTop, lower, be.method_11016(), level, poseStack, bufferSource, lightUse, packedOverlay, 1f, 1f, 1f);
        poseStack.method_22909();

        poseStack.method_22903();
        poseStack.method_46416(rightPivotX, 0, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(rightSwing));
        poseStack.method_46416(-rightPivotX, 0, -pivotZ);
        renderBakedDoorPartWithTint(rightBot, lower, be.method_11016(), level, poseStack, bufferSource, lightUse, packedOverlay, 1f, 1f, 1f);
        poseStack.method_46416(0, 2, 0);
        renderBakedDoorPartWithTint(rightTop, lower, be.method_11016(), level, poseStack, bufferSource, lightUse, packedOverlay, 1f, 1f, 1f);
        poseStack.method_22909();

        poseStack.method_22909();
    }

    /**
     * Draws a big double door: a static frame plus two leaves turning about pivots at x 0.5625 and
     * 3.4375. Kind MEDIEVAL selects the medieval model set; every other kind uses the standard
     * set. Light is the brightest over the door volume, as for the 3x3 door.
     */
    private void renderBigDoor(
            BigDoorBlock doorBlock,
            SlidingDoorBlockEntity be,
            class_2680 state,
            float partialTick,
            class_4587 poseStack,
            class_4597 bufferSource,
            int packedLight,
            int packedOverlay) {
        if (state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.HALF) != class_2756.field_12607) {
            return;
        }
        class_2350 facing = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock.FACING);
        float progress = class_3532.method_15363(be.getProgress(partialTick), 0f, 1f);
        be.recordClientLerpedProgressForHitbox(progress);
        // The leaves open up to 105 degrees, beyond a right angle. The left turns negative and the
        // right positive, so at progress 1 they are at -105 and +105.
        float leftSwing = -progress * 105f;
        float rightSwing = -leftSwing;

        BigDoorKind kind = doorBlock.getKind();
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 frameModel = models.getModel(
                kind == BigDoorKind.MEDIEVAL
                        ? HiTechObjModels.BIG_DOOR_MEDIEVAL_FRAME
                        : HiTechObjModels.BIG_DOOR_FRAME);
        class_1087 leftModel = models.getModel(
                kind == BigDoorKind.MEDIEVAL
                        ? HiTechObjModels.BIG_DOOR_MEDIEVAL_LEFT
                        : HiTechObjModels.BIG_DOOR_LEFT);
        class_1087 rightModel = models.getModel(
                kind == BigDoorKind.MEDIEVAL
                        ? HiTechObjModels.BIG_DOOR_MEDIEVAL_RIGHT
                        : HiTechObjModels.BIG_DOOR_RIGHT);
        float baseYaw = com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.hiTechObjYawDegrees(facing);

        class_1937 level = be.method_10997();
        class_2338 lower = be.method_11016();
        int lightUse = packedLight;
        if (level != null) {
            lightUse = maxPackedLightAcrossBigDoor(level, lower, facing);
        }

        float asmX = com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.bigDoor4x5AssemblyModelXBlocks(facing);
        poseStack.method_22903();
        poseStack.method_46416(0.5f, 0, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        poseStack.method_46416(asmX, 0, 0);
        poseStack.method_46416(-0.5f, 0, -0.5f);

        renderBakedDoorPartWithTint(frameModel, state, lower, level, poseStack, bufferSource, lightUse, packedOverlay, 1f, 1f, 1f);

        float leftPivotX = 0.5625f;
        float rightPivotX = 3.4375f;
        float pivotZ = 0.90625f;

        poseStack.method_22903();
        poseStack.method_46416(leftPivotX, 0, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(leftSwing));
        poseStack.method_46416(-leftPivotX, 0, -pivotZ);
        renderBakedDoorPartWithTint(leftModel, state, lower, level, poseStack, bufferSource, lightUse, packedOverlay, 1f, 1f, 1f);
        poseStack.method_22909();

        poseStack.method_22903();
        poseStack.method_46416(rightPivotX, 0, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(rightSwing));
        poseStack.method_46416(-rightPivotX, 0, -pivotZ);
        renderBakedDoorPartWithTint(rightModel, state, lower, level, poseStack, bufferSource, lightUse, packedOverlay, 1f, 1f, 1f);
        poseStack.method_22909();

        poseStack.method_22909();
    }

    /**
     * Draws a vanilla-style factory door's two halves exactly as their block states define them,
     * with no added animation. The upper state is read from the world and falls back to a derived
     * upper state when the block above differs.
     */
    private void renderFactoryVanillaHingeDoor(SlidingDoorBlockEntity be, class_2680 lowerState, class_4587 poseStack,
                                               class_4597 bufferSource, int packedLight, int packedOverlay) {
        class_1937 level = be.method_10997();
        class_2338 pos = be.method_11016();
        class_2680 upperState = level != null ? level.method_8320(pos.method_10084()) : lowerState;
        if (!upperState.method_27852(lowerState.method_26204())) {
            upperState = lowerState.method_11657(SlidingDoorBlock.HALF, class_2756.field_12609);
        }
        renderBlockStateAsWorldModel(lowerState, pos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22903();
        poseStack.method_46416(0f, 1f, 0f);
        renderBlockStateAsWorldModel(upperState, pos.method_10084(), level, poseStack, bufferSource, packedLight,
                packedOverlay);
        poseStack.method_22909();
    }

    /**
     * Hinged path for factory custom doors. The entity decides whether a fixed pivot with left and
     * right models is used, which hinge applies, and whether the panel is mirrored or the swing
     * inverted. fixedPivot is passed to both pivot flags, so the panel routine takes its factory
     * fixed-pivot branch exactly when this is true.
     */
    private void renderSlidingHinged(SlidingDoorBlockEntity be, SlidingDoorBlock block, class_2680 state,
                                     float progress, class_4587 poseStack, class_4597 bufferSource,
                                     int packedLight, int packedOverlay) {
        if (state.method_11654(SlidingDoorBlock.HALF) != class_2756.field_12607) {
            return;
        }
        class_2350 facing = state.method_11654(SlidingDoorBlock.FACING);
        boolean fixedPivot = FactoryCustomDoorBlock.usesFactoryHingeLeftRightPivot(be);
        class_2750 hinge = FactoryCustomDoorBlock.resolveHinge(be, state);
        boolean panelMirror = fixedPivot && FactoryCustomDoorBlock.isFactoryPanelMirrored(be);
        boolean invert = FactoryCustomDoorBlock.isFactorySwingInverted(be);
        boolean factoryNative = !fixedPivot;
        renderHingedDoorPanel(be, state, facing, hinge, progress, fixedPivot, fixedPivot, invert, panelMirror,
                factoryNative, poseStack, bufferSource, packedLight, packedOverlay);
    }

    /**
     * Plain animated hinged doors take the hinge from their block state, and every factory flag is
     * false, so the generic hinge pivot branch is always used.
     */
    private void renderAnimatedHingedDoor(SlidingDoorBlockEntity be, class_2680 state, float progress,
                                          class_4587 poseStack, class_4597 bufferSource, int packedLight,
                                          int packedOverlay) {
        if (state.method_11654(AnimatedHingedDoorBlock.HALF) != class_2756.field_12607) {
            return;
        }
        class_2350 facing = state.method_11654(AnimatedHingedDoorBlock.FACING);
        class_2750 hinge = state.method_11654(AnimatedHingedDoorBlock.HINGE);
        renderHingedDoorPanel(be, state, facing, hinge, progress, false, false, false, false, false, poseStack,
                bufferSource, packedLight, packedOverlay);
    }

    /**
     * Swings both halves of a hinged door as one piece about a vertical pivot. Closed states are
     * drawn, so the open-state model never adds a second rotation on top of the animation. The
     * upper half is raised by one block inside the same pose, and hitbox progress is recorded
     * before anything is drawn.
     */
    private void renderHingedDoorPanel(SlidingDoorBlockEntity be, class_2680 state, class_2350 facing,
                                       class_2750 hinge, float progress, boolean mirrorForRightModel,
                                       boolean factoryFixedLeftPivot, boolean factorySwingInverted,
                                       boolean factoryPanelMirrored, boolean factoryNativeLeftRightModels,
                                       class_4587 poseStack, class_4597 bufferSource, int packedLight,
                                       int packedOverlay) {
        class_1937 level = be.method_10997();
        class_2338 pos = be.method_11016();
        be.recordClientLerpedProgressForHitbox(progress);
        class_2680 lowerClosed = state.method_11657(SlidingDoorBlock.OPEN, false);
        class_2680 upperClosed = lowerClosed.method_11657(SlidingDoorBlock.HALF, class_2756.field_12609);
        // The resolved hinge is written into both states when the block has the property, so the
        // model matches the hinge the animation uses even when the entity overrides it.
        if (state.method_28498(FactoryCustomDoorBlock.HINGE)) {
            lowerClosed = lowerClosed.method_11657(FactoryCustomDoorBlock.HINGE, hinge);
            upperClosed = upperClosed.method_11657(FactoryCustomDoorBlock.HINGE, hinge);
        }
        if (level != null) {
            class_2680 worldUpper = level.method_8320(pos.method_10084());
            // Any upper state found in the world is closed too, for the same reason as the lower
            // one.
            if (worldUpper.method_26204() == state.method_26204()) {
                upperClosed = worldUpper.method_11657(SlidingDoorBlock.OPEN, false);
            }
        }
        boolean factoryFixedPivot = mirrorForRightModel && factoryFixedLeftPivot;
        poseStack.method_22903();
        // Factory fixed pivot: an optional mirror offset is applied first, then a rotation about
        // the block's factory pivot using its factory swing angle, which accounts for mirroring
        // and inversion.
        if (factoryFixedPivot) {
            if (factoryPanelMirrored) {
                float[] mirrorOff = AnimatedHingedDoorBlock.factoryCustomPanelMirrorOffset01(facing);
                poseStack.method_46416(mirrorOff[0], 0f, mirrorOff[1]);
            }
            float[] pivot = AnimatedHingedDoorBlock.factoryCustomPivot01(facing, factoryPanelMirrored);
            float swingAngle = AnimatedHingedDoorBlock.factoryCustomSwingDegrees(progress, factoryPanelMirrored,
                    factorySwingInverted);
            poseStack.method_46416(pivot[0], 0f, pivot[1]);
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(swingAngle));
            poseStack.method_46416(-pivot[0], 0f, -pivot[1]);
        } else {
            float[] hingeXZ = AnimatedHingedDoorBlock.hingePivot01(facing, hinge);
            float swingAngle = AnimatedHingedDoorBlock.hingedSwingDegrees(progress, hinge, factoryNativeLeftRightModels);
            // A mirror 180 degrees about the centre, applied before the hinge pivot so the pivot
            // is taken in the mirrored frame.
            if (mirrorForRightModel && hinge == class_2750.field_12586) {
                poseStack.method_46416(0.5f, 0f, 0.5f);
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f));
                poseStack.method_46416(-0.5f, 0f, -0.5f);
            }
            // Rotates about the hinge point given in 0..1 block units, then moves back, so the
            // pivot stays fixed in place.
            poseStack.method_46416(hingeXZ[0], 0f, hingeXZ[1]);
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(swingAngle));
            poseStack.method_46416(-hingeXZ[0], 0f, -hingeXZ[1]);
        }
        renderBlockStateAsWorldModel(lowerClosed, pos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_46416(0f, 1f, 0f);
        renderBlockStateAsWorldModel(upperClosed, pos.method_10084(), level, poseStack, bufferSource, packedLight,
                packedOverlay);
        poseStack.method_22909();
    }

    /**
     * Same rule as the 3x3 light helper, over the positions the big door reports for its volume.
     */
    private static int maxPackedLightAcrossBigDoor(class_1937 level, class_2338 lower, class_2350 facing) {
        int maxB = 0;
        int maxS = 0;
        for (class_2338 p : BigDoorBlock.volumePositionsForLight(lower, facing)) {
            maxB = Math.max(maxB, level.method_8314(class_1944.field_9282, p));
            maxS = Math.max(maxS, level.method_8314(class_1944.field_9284, p));
        }
        return class_765.method_23687(maxB, maxS);
    }

    private void renderCarriageIronContour(SlidingDoorBlockEntity be, class_4587 poseStack, class_4597 bufferSource,
                                           int packedLight, int packedOverlay) {
        renderBigDoorContour(
                be, poseStack, bufferSource, packedLight, packedOverlay, class_2246.field_10153.method_9564());
    }

    private void renderMedievalQuartzContour(SlidingDoorBlockEntity be, class_4587 poseStack, class_4597 bufferSource,
                                             int packedLight, int packedOverlay) {
        renderBigDoorContour(
                be, poseStack, bufferSource, packedLight, packedOverlay, class_2246.field_10153.method_9564());
    }

    private void renderBigDoorContour(SlidingDoorBlockEntity be, class_4587 poseStack, class_4597 bufferSource,
                                      int packedLight, int packedOverlay, class_2680 contourBlock) {
        class_2338 samplePos = be.method_11016();
        class_1937 level = be.method_10997();
        float z = 0.8125f;
        float depth = 3f / 16f;
        float cx = 2f;
        float cy = 2.45f;
        float r = 1.45f;
        float xMin = 0.5625f;
        float xMax = 3.4375f;
        float spanX = xMax - xMin;
        int slices = 24;
        float stepX = spanX / slices;

        renderScaledContourBox(contourBlock, samplePos, level, poseStack, bufferSource, packedLight, packedOverlay,
                0f, 0f, z, xMin - 0f, 4.0625f - 0f, depth);
        renderScaledContourBox(contourBlock, samplePos, level, poseStack, bufferSource, packedLight, packedOverlay,
                xMax, 0f, z, 4f - xMax, 4.0625f - 0f, depth);
        renderScaledContourBox(contourBlock, samplePos, level, poseStack, bufferSource, packedLight, packedOverlay,
                0f, 4.0625f, z, 4f - 0f, 1f - (4.0625f - 4f), depth);

        // Fill the area above the arched cavity, slice by slice.
        for (int i = 0; i < slices; i++) {
            float x0 = xMin + i * stepX;
            float x1 = x0 + stepX;
            float xm = 0.5f * (x0 + x1);
            float dx = xm - cx;
            if (Math.abs(dx) > r) {
                continue;
            }
            float innerTop = cy + (float) Math.sqrt(r * r - dx * dx);
            if (innerTop >= 4.0625f) {
                continue;
            }
            float h = 4.0625f - innerTop;
            if (h <= 0.01f) {
                continue;
            }
            renderScaledContourBox(contourBlock, samplePos, level, poseStack, bufferSource, packedLight, packedOverlay,
                    x0, innerTop, z, x1 - x0, h, depth);
        }
    }

    /**
     * Draws a full block model stretched to a box of size (sx, sy, sz) placed at (x, y, z), inside
     * its own pushed pose so the scale does not leak.
     */
    private void renderScaledContourBox(class_2680 blockState, class_2338 samplePos, @Nullable class_1937 level, class_4587 poseStack,
                                        class_4597 bufferSource, int packedLight, int packedOverlay,
                                        float x, float y, float z, float sx, float sy, float sz) {
        poseStack.method_22903();
        poseStack.method_46416(x, y, z);
        poseStack.method_22905(sx, sy, sz);
        renderBlockStateAsWorldModel(blockState, samplePos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    /**
     * Draws the plain baked model for a block state, with tint and factory retexturing applied
     * through renderBakedDoorPart.
     */
    private void renderBlockStateAsWorldModel(class_2680 state, class_2338 samplePos, @Nullable class_1937 level, class_4587 poseStack,
                                                class_4597 bufferSource, int packedLight, int packedOverlay) {
        renderBakedDoorPart(blockRenderer.method_3349(state), state, samplePos, level, poseStack,
                bufferSource, packedLight, packedOverlay);
    }

    /**
     * Looks up the block colour for tint index 0 at samplePos and splits it into 0..1 channels.
     * For example, 0x80FF40 gives r ≈ 0.502, g = 1 and b ≈ 0.251, and a tint of -1 gives 1, 1, 1.
     */
    private void renderBakedDoorPart(class_1087 bakedModel, class_2680 state,
                                     class_2338 samplePos, @Nullable class_1937 level, class_4587 poseStack,
                                     class_4597 bufferSource, int packedLight, int packedOverlay) {
        int tint = class_310.method_1551().method_1505().method_1697(state, level, samplePos, 0);
        float r = ((tint >> 16) & 0xFF) / 255f;
        float g = ((tint >> 8) & 0xFF) / 255f;
        float b = (tint & 0xFF) / 255f;
        renderBakedDoorPartWithTint(bakedModel, state, samplePos, level, poseStack, bufferSource, packedLight, packedOverlay, r, g, b);
    }

    /**
     * Retextures the model for the current entity, then draws it. A model carrying factory
     * material overrides draws itself. Otherwise the model is drawn once per render type it
     * reports, each through the matching entity render type, with the given colour multipliers.
     */
    private void renderBakedDoorPartWithTint(class_1087 bakedModel, class_2680 state,
                                             class_2338 samplePos, @Nullable class_1937 level, class_4587 poseStack,
                                             class_4597 bufferSource, int packedLight, int packedOverlay,
                                             float r, float g, float b) {
        class_1087 modelToRender = retextureForCurrentBE(bakedModel, state);
        if (modelToRender instanceof RetexturedBakedModel retextured && retextured.hasFactoryMaterialOverrides()) {
            retextured.renderDoorFactory(poseStack.method_23760(), bufferSource, state, samplePos, level, packedLight, packedOverlay);
            return;
        }
        // The fixed seed 42 keeps render-type selection stable from frame to frame.
        class_5819 random = class_5819.method_43049(42L);
        for (var renderType : ModelCompat.getRenderTypes(modelToRender, state, random)) {
            class_4588 consumer = bufferSource.getBuffer(
                    RenderTypeHelper.getEntityRenderType(renderType, false));
            blockRenderer.method_3350().method_3367(
                    poseStack.method_23760(), consumer, state, modelToRender, r, g, b,
                    packedLight, packedOverlay);
        }
    }

    /**
     * Returns the model unchanged when no entity is being drawn or it has no factory frame, top or
     * bottom block. Otherwise it returns a model retextured with those blocks and their mixed
     * tags.
     */
    private class_1087 retextureForCurrentBE(
            class_1087 bakedModel, class_2680 state) {
        SlidingDoorBlockEntity be = this.currentBE;
        if (be == null) return bakedModel;
        class_2960 frameId = be.getFactoryFrameBlockId();
        class_2960 topId = be.getFactoryTopBlockId();
        class_2960 bottomId = be.getFactoryBottomBlockId();
        if (frameId == null && topId == null && bottomId == null) return bakedModel;
        return CustomDoorRetexturer.retexture(
                bakedModel, state, frameId, topId, bottomId,
                be.getFactoryFrameMixedTag(), be.getFactoryTopMixedTag(), be.getFactoryBottomMixedTag());
    }

    /**
     * HITECH sliding door: the left panel follows offsets[0] and the right panel offsets[1], each
     * yawed about (0.5, 1, 0.5), the seam centre. The top latch rides on the left panel and the
     * bottom latch on the right. The latch angle and split come from progress and the OPEN target,
     * so opening and closing can sequence rotation and split differently.
     */
    private void renderHiTechObjSliding(class_2680 lowerState, class_2350 facing,
                                        class_243[] offsets, class_2338 lowerPos, @Nullable class_1937 level,
                                        class_4587 poseStack, class_4597 bufferSource,
                                        int packedLight, int packedOverlay, float progress) {
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 leftModel = models.getModel(HiTechObjModels.HITECH_LEFT);
        class_1087 rightModel = models.getModel(HiTechObjModels.HITECH_RIGHT);
        class_1087 latchTop =
                models.getModel(HiTechObjModels.HITECH_LATCH_TOP);
        class_1087 latchBottom =
                models.getModel(HiTechObjModels.HITECH_LATCH_BOTTOM);

        float deg = com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.hiTechObjYawDegrees(facing);

        boolean openTarget = lowerState.method_11654(com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.OPEN);
        float latchDeg = com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.hitechLatchRotationDegrees(progress, openTarget);
        float splitFactor = com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.hitechLatchSplitAfterRotationFactor(latchDeg);

        poseStack.method_22903();
        poseStack.method_22904(offsets[0].field_1352, offsets[0].field_1351, offsets[0].field_1350);
        poseStack.method_22904(0.5, 1.0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(deg));
        poseStack.method_22904(-0.5, -1.0, -0.5);
        renderBakedDoorPart(leftModel, lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();

        poseStack.method_22903();
        poseStack.method_22904(offsets[1].field_1352, offsets[1].field_1351, offsets[1].field_1350);
        poseStack.method_22904(0.5, 1.0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(deg));
        poseStack.method_22904(-0.5, -1.0, -0.5);
        renderBakedDoorPart(rightModel, lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();

        // The top latch uses side -1 and the bottom latch side +1, so the two halves move apart
        // along x as splitFactor grows.
        renderHiTechLatchHalf(latchTop, offsets[0], 1f, deg, latchDeg, -1f, splitFactor, lowerState, lowerPos,
                level, poseStack, bufferSource, packedLight, packedOverlay);
        renderHiTechLatchHalf(latchBottom, offsets[1], 1f, deg, latchDeg, 1f, splitFactor, lowerState, lowerPos,
                level, poseStack, bufferSource, packedLight, packedOverlay);
    }

    /**
     * Draws one latch half. The panel offset and door yaw come first, so the latch travels with
     * its panel. The latch rotation follows about a point modelBottomY above the base, and the
     * split shift is applied after it, so the gap opens along the rotated axis. With modelBottomY
     * 1, pivotRelY is 0 and the pivot is at height 1.
     */
    private void renderHiTechLatchHalf(class_1087 model, class_243 panel,
                                       float modelBottomY, float doorDeg, float latchDeg, float modelZHalf,
                                       float splitFactor, class_2680 lowerState, class_2338 lowerPos,
                                       @Nullable class_1937 level, class_4587 poseStack, class_4597 bufferSource,
                                       int packedLight, int packedOverlay) {
        float pivotRelY = modelBottomY - 1.0f;
        float halfGap = HITECH_LATCH_VERTICAL_SPLIT_GAP_BLOCKS * 0.5f * splitFactor;
        poseStack.method_22903();
        poseStack.method_22904(panel.field_1352, panel.field_1351, panel.field_1350);
        poseStack.method_46416(0.5f, 1.0f, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(doorDeg));
        poseStack.method_46416(-0.5f, -1.0f, -0.5f);
        poseStack.method_46416(0.5f, 1f + pivotRelY, 0.5f);
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(latchDeg));
        poseStack.method_46416(modelZHalf * halfGap, 0f, 0f);
        poseStack.method_46416(-0.5f, -(1f + pivotRelY), -0.5f);
        renderBakedDoorPart(model, lowerState, lowerPos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    /**
     * Rusty hatch drawn at double size from three models, after a per-facing render offset. The
     * frame and body use the field_11043 facing in their state, because orientation comes only
     * from the transforms here. The valve is drawn inside the body's pose, so it turns with the
     * hatch and also spins on its own centre.
     */
    private void renderRustyHatch(SlidingDoorBlockEntity be, class_2680 state, float progress, class_4587 poseStack,
                                  class_4597 bufferSource, int packedLight, int packedOverlay) {
        be.recordClientLerpedProgressForHitbox(progress);
        class_2350 facing = state.method_11654(RustyHatchDoorBlock.FACING);
        class_2760 half = state.method_11654(RustyHatchDoorBlock.HALF);
        float angle = com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock.trapdoorSwingAngleDegrees(half, progress);
        float valveDeg = RustyHatchDoorBlock.handleRotationDegrees(progress);

        class_1092 models = class_310.method_1551().method_1554();
        class_1087 frameModel = models.getModel(HiTechObjModels.RUSTY_HATCH_FRAME);
        class_1087 bodyModel = models.getModel(HiTechObjModels.RUSTY_HATCH_BODY);
        class_1087 valveModel = models.getModel(HiTechObjModels.RUSTY_HATCH_VALVE);

        class_2338 pos = be.method_11016();
        class_1937 level = be.method_10997();

        float valveCx = 0.5f;
        float valveCy = 0.120f;
        float valveCz = 0.5f;

        poseStack.method_22903();
        poseStack.method_22904(com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock.renderOffsetX(facing), 0.0, com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock.renderOffsetZ(facing));

        class_2680 frameState = state.method_11657(RustyHatchDoorBlock.FACING, class_2350.field_11043);

        poseStack.method_22903();
        // The field_12619 half is lifted 15/16 of a block, so it sits at the top of its cell.
        if (half == class_2760.field_12619) {
            poseStack.method_46416(0f, 15f/16f, 0f);
        }
        // The frame covers 2x2 blocks at normal height.
        poseStack.method_22905(2f, 1f, 2f);
        renderBakedDoorPart(frameModel, frameState, pos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();

        poseStack.method_22903();
        if (half == class_2760.field_12619) {
            poseStack.method_46416(0f, 15f/16f, 0f);
        }
        // Closed (0.01 degrees or less) the body is flat at normal height. Open, it is also
        // doubled in height and turned about the edge set by the facing: the x 1 or z 1 edge for
        // two facings, the origin edges for the others.
        if (angle <= 0.01f) {
            poseStack.method_22905(2f, 1f, 2f);
        } else {
            poseStack.method_22905(2f, 2f, 2f);
            switch (facing) {
                case field_11039 -> poseStack.method_22907(class_7833.field_40718.rotationDegrees(angle));
                case field_11034 -> {
                    poseStack.method_46416(1f, 0f, 0f);
                    poseStack.method_22907(class_7833.field_40718.rotationDegrees(-angle));
                    poseStack.method_46416(-1f, 0f, 0f);
                }
                case field_11035 -> {
                    poseStack.method_46416(0f, 0f, 1f);
                    poseStack.method_22907(class_7833.field_40714.rotationDegrees(angle));
                    poseStack.method_46416(0f, 0f, -1f);
                }
                default -> poseStack.method_22907(class_7833.field_40714.rotationDegrees(-angle));
            }
        }
        class_2680 modelState = facing != class_2350.field_11043 ? state.method_11657(RustyHatchDoorBlock.FACING, class_2350.field_11043) : state;
        renderBakedDoorPart(bodyModel, modelState, pos, level, poseStack, bufferSource, packedLight, packedOverlay);

        poseStack.method_22903();
        poseStack.method_46416(valveCx, valveCy, valveCz);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(valveDeg));
        poseStack.method_46416(-valveCx, -valveCy, -valveCz);
        renderBakedDoorPart(valveModel, modelState, pos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();

        poseStack.method_22909();
        poseStack.method_22909();
    }

    /**
     * Sliding trapdoor: the closed model moves opposite to its facing, up to 0.8125 blocks. At
     * progress 1 it has moved 13/16 of a block, and at 0.5 about 0.406.
     */
    private void renderSlidingTrapdoor(SlidingDoorBlockEntity be, class_2680 state, float progress, class_4587 poseStack,
                                       class_4597 bufferSource, int packedLight, int packedOverlay) {
        class_2350 facing = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.FACING);

        float t = 0.8125f * progress;
        class_2350 into = facing.method_10153();
        class_2680 closed = state.method_11657(com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.OPEN, false)
                .method_11657(com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.POWERED, false);
        poseStack.method_22903();
        poseStack.method_46416(into.method_10148() * t, into.method_10164() * t, into.method_10165() * t);
        renderBlockStateAsWorldModel(closed, be.method_11016(), be.method_10997(), poseStack, bufferSource,
                packedLight, packedOverlay);
        poseStack.method_22909();
    }

    /**
     * Swinging trapdoor. The closed model is moved by a progress-scaled correction for its half,
     * then swung about its hinge edge. The correction keeps the rotated model lined up with the
     * open shape. For the field_12617 half at progress 1, it moves up 0.375 and 0.1875 along the
     * facing.
     */
    private void renderTrapdoor(SlidingDoorBlockEntity be, class_2680 state, float progress, class_4587 poseStack,
                                class_4597 bufferSource, int packedLight, int packedOverlay) {
        be.recordClientLerpedProgressForHitbox(progress);
        class_2350 facing = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.FACING);
        class_2760 half = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.HALF);
        float angle = com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.trapdoorSwingAngleDegrees(half, progress);
        poseStack.method_22903();
        if (half == class_2760.field_12617) {
            float correctionY = 0.375f * progress;
            float correctionH = 0.1875f * progress;
            float cx = facing.method_10148() * correctionH;
            float cz = facing.method_10165() * correctionH;
            poseStack.method_46416(cx, correctionY, cz);
        } else if (half == class_2760.field_12619) {
            float correctionY = -0.1875f * progress;
            poseStack.method_46416(0f, correctionY, 0f);
        }
        applyTrapdoorHingeSwing(poseStack, facing, half, angle);
        class_2680 closed = state.method_11657(com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.OPEN, false)
                .method_11657(com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock.POWERED, false);
        renderBlockStateAsWorldModel(closed, be.method_11016(), be.method_10997(), poseStack, bufferSource,
                packedLight, packedOverlay);
        poseStack.method_22909();
    }

    /**
     * Rotates a trapdoor about its hinge edge. Two facings use the 13/16 edge and the other two
     * the 3/16 edge. The pivot height is 1 for the field_12619 half, otherwise 0, minus 3/16 for
     * the field_12617 half. The rotation sign flips for field_12619, and facings outside the four
     * cases are left unrotated.
     */
    static void applyTrapdoorHingeSwing(class_4587 poseStack, class_2350 facing, class_2760 half, float angle) {
        final float pivot = 13f / 16f;
        final float shift = 3f / 16f;
        float pivotY = (half == class_2760.field_12619) ? 1f : 0f;
        float sign = (half == class_2760.field_12619) ? -1f : 1f;
        float pivotYAdj = (half == class_2760.field_12617) ? (pivotY - shift) : pivotY;
        switch (facing) {
            case field_11043 -> {
                poseStack.method_46416(0f, pivotYAdj, pivot);
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(sign * angle));
                poseStack.method_46416(0f, -pivotYAdj, -pivot);
            }
            case field_11035 -> {
                poseStack.method_46416(0f, pivotYAdj, shift);
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(-sign * angle));
                poseStack.method_46416(0f, -pivotYAdj, -shift);
            }
            case field_11039 -> {
                poseStack.method_46416(pivot, pivotYAdj, 0f);
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(-sign * angle));
                poseStack.method_46416(-pivot, -pivotYAdj, 0f);
            }
            case field_11034 -> {
                poseStack.method_46416(shift, pivotYAdj, 0f);
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(sign * angle));
                poseStack.method_46416(-shift, -pivotYAdj, 0f);
            }
            default -> {
            }
        }
    }

    /**
     * Swings about the field_40714 axis at height 1 for the field_12619 half or 0 otherwise, with
     * the angle's sign flipped between the two halves.
     */
    static void applyRustyHatchEastHingeSwing(class_4587 poseStack, class_2760 half, float angle) {
        float pivotY = (half == class_2760.field_12619) ? 1f : 0f;
        float swing = (half == class_2760.field_12619) ? angle : -angle;
        poseStack.method_46416(0f, pivotY, 0f);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(swing));
        poseStack.method_46416(0f, -pivotY, 0f);
    }

    /**
     * Turns the hatch to its facing about the block centre first, then applies the same
     * half-dependent swing in that turned frame.
     */
    static void applyRustyHatchOrientAndSwing(class_4587 poseStack, class_2350 facing, class_2760 half, float angle) {
        applyTrapdoorBlockstateYRotation(poseStack, facing);
        float pivotY = (half == class_2760.field_12619) ? 1f : 0f;
        float swing = (half == class_2760.field_12619) ? angle : -angle;
        poseStack.method_46416(0f, pivotY, 0f);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(swing));
        poseStack.method_46416(0f, -pivotY, 0f);
    }

    /**
     * Yaw for a trapdoor facing, 90, 180 or 270 degrees about the block centre. A 0-degree result
     * leaves the pose unchanged.
     */
    static void applyTrapdoorBlockstateYRotation(class_4587 poseStack, class_2350 facing) {
        float yRot = switch (facing) {
            case field_11035 -> 180f;
            case field_11039 -> 270f;
            case field_11034 -> 90f;
            default -> 0f;
        };
        if (yRot == 0f) {
            return;
        }
        poseStack.method_46416(0.5f, 0f, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(yRot));
        poseStack.method_46416(-0.5f, 0f, -0.5f);
    }

    /**
     * Takes the swing angle for the half and progress from the rusty hatch block, then orients and
     * swings.
     */
    static void applyRustyHatchFacingAndSwing(class_4587 poseStack, class_2350 facing, class_2760 half, float progress) {
        float angle = com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock.trapdoorSwingAngleDegrees(half, progress);
        applyRustyHatchOrientAndSwing(poseStack, facing, half, angle);
    }

    /**
     * Fence gate drawn as two leaves with separate models. The material set is camo, iron or oak,
     * and a camo gate is retextured to the camo state found near it when one exists. POWERED
     * selects the reversed opening direction, the leaves turn about hinge points from the gate
     * block at z 0.5, and an in-wall gate is lowered 3/16.
     */
    private void renderFenceGate(SlidingDoorBlockEntity be, class_2680 state, float progress, class_4587 poseStack,
                                 class_4597 bufferSource, int packedLight, int packedOverlay) {
        be.recordClientLerpedProgressForHitbox(progress);
        class_2350 facing = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock.FACING);
        boolean reversedOpen = state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock.POWERED);
        boolean iron = state.method_26204() == WelrotorDoorReborn.ANIMATED_IRON_FENCE_GATE.get();
        boolean camo = state.method_26204() instanceof CamoFenceGateBlock;

        class_1092 models = class_310.method_1551().method_1554();
        class_2960 leftLoc = camo
                ? HiTechObjModels.CAMO_FENCE_GATE_LEFT
                : iron ? HiTechObjModels.IRON_FENCE_GATE_LEFT : HiTechObjModels.OAK_FENCE_GATE_LEFT;
        class_2960 rightLoc = camo
                ? HiTechObjModels.CAMO_FENCE_GATE_RIGHT
                : iron ? HiTechObjModels.IRON_FENCE_GATE_RIGHT : HiTechObjModels.OAK_FENCE_GATE_RIGHT;
        class_1087 leftModel = models.getModel(leftLoc);
        class_1087 rightModel = models.getModel(rightLoc);
        // Camo retexturing needs the world to find the source state; without a level, or when none
        // is found, the untextured camo models are drawn.
        if (camo && be.method_10997() != null) {
            class_2680 camoState = CamoFenceGateBlock.findCamoState(
                    be.method_10997(), be.method_11016(), state);
            if (camoState != null) {
                leftModel = CustomDoorRetexturer.retextureAll(leftModel, state, camoState);
                rightModel = CustomDoorRetexturer.retextureAll(rightModel, state, camoState);
            }
        }

        float leftAngle = com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock.fenceGateLeafAngleDegrees(facing, true, reversedOpen, progress);
        float rightAngle = com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock.fenceGateLeafAngleDegrees(facing, false, reversedOpen, progress);

        float leftHingeX = com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock.leftHingeX();
        float rightHingeX = com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock.rightHingeX();
        float hingeZ = 0.5f;

        class_2338 pos = be.method_11016();
        class_1937 level = be.method_10997();

        // One outer pose holds the facing yaw and the in-wall drop, so both leaves share it before
        // their own swing.
        poseStack.method_22903();
        poseStack.method_46416(0.5f, 0, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock.fenceGateFacingYawDegrees(facing)));
        poseStack.method_46416(-0.5f, 0, -0.5f);

        if (state.method_11654(com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock.IN_WALL)) {
            poseStack.method_46416(0, -3f/16f, 0);
        }

        poseStack.method_22903();
        poseStack.method_46416(leftHingeX, 0, hingeZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(leftAngle));
        poseStack.method_46416(-leftHingeX, 0, -hingeZ);
        renderBakedDoorPart(leftModel, state, pos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();

        poseStack.method_22903();
        poseStack.method_46416(rightHingeX, 0, hingeZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(rightAngle));
        poseStack.method_46416(-rightHingeX, 0, -hingeZ);
        renderBakedDoorPart(rightModel, state, pos, level, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();

        poseStack.method_22909();
    }

}
