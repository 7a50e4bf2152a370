/*
 * Draws door-factory items as closed doors wearing the materials stored on the stack. method_3166,
 * which render also reaches, drops stacks that are not factory door block items and computes one
 * light value. It then picks a per-kind renderer by the block's class. Each kind builds fixed
 * closed block states and pose transforms, then sends its models through
 * renderBlockStateWithItemRetex or renderBakedWithItemRetex into renderBakedWithItemRetexRgb,
 * which retextures them with the stack's materials. Factory settings are read from the
 * "WelrotorDoorFactory" compound in the stack's custom data. Every method that saves a pose
 * restores it before returning, so the caller's pose stack ends as it began.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.client.compat.ModelCompat;
import com.norrenor.malisisdoorsreforged.client.compat.RenderTypeHelper;
import com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock;
import com.norrenor.malisisdoorsreforged.content.Door3x3Block;
import com.norrenor.malisisdoorsreforged.content.Door3x3Kind;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryBlockEntity;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryItemData;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryMovement;
import com.norrenor.malisisdoorsreforged.content.FactoryCustomDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryHingeLeftDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryHingeRightDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryVanillaDoorSupport;
import com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SaloonDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock;
import com.norrenor.malisisdoorsreforged.content.VerticalHatchDoorBlock;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1087;
import net.minecraft.class_1092;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_2760;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_756;
import net.minecraft.class_765;
import net.minecraft.class_776;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Door factory item renderer: draws the closed door with the materials stored on the item, as used by the placed
 * {@link DoorFactoryBlockEntity}.
 */
@Environment(EnvType.CLIENT)
public final class DoorFactoryDoorWithoutLevelRenderer extends class_756 implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    /**
     * Fixed position handed to the tint lookup and to retextured drawing, since an item has no
     * real place in the world.
     */
    private static final class_2338 SAMPLE = class_2338.field_10980;

    /**
     * Fetched once from the client instance at construction, so this renderer can only be built
     * once that instance is ready.
     */
    private final class_776 blockRenderer = class_310.method_1551().method_1541();

    public DoorFactoryDoorWithoutLevelRenderer() {
        // Hands the superclass two objects held by the client instance; they are read once, here.
        super(class_310.method_1551().method_31975(), class_310.method_1551().method_31974());
    }

    @Override
    public void method_3166(class_1799 stack, class_811 displayContext, class_4587 poseStack, class_4597 buffer, int packedLight, int packedOverlay) {
        // Non-block items have no door block to build states from, so nothing is drawn.
        if (!(stack.method_7909() instanceof class_1747 bi)) {
            return;
        }
        if (!DoorFactoryBlockEntity.isFactoryDoorItem(stack)) {
            return;
        }
        class_2248 block = bi.method_7711();
        // Computed from the display context and passed to every renderer below in place of the
        // caller's packedLight, which is not used.
        int light = lightForItemContext(displayContext);
        // Tested first so that vanilla-style factory doors always take the plain two-half path,
        // whatever other class they may also belong to.
        if (FactoryVanillaDoorSupport.isFactoryVanillaDoor(block)) {
            renderFactoryVanillaHingeItem((class_2323) block, stack, poseStack, buffer, light, packedOverlay);
            return;
        }
        // Must come before the SlidingDoorBlock branch, because a FactoryCustomDoorBlock is passed
        // where a SlidingDoorBlock is expected and would otherwise match there.
        if (block instanceof FactoryCustomDoorBlock fcb) {
            renderSlidingDoorClosed(fcb, stack, poseStack, buffer, light, packedOverlay);
            return;
        }
        // Door3x3Block is passed to closedLowerHinged, so it is an AnimatedHingedDoorBlock and
        // must be caught before the generic hinged branch at the end.
        if (block instanceof Door3x3Block d3) {
            renderDoor3x3Closed(d3, stack, poseStack, buffer, light, packedOverlay);
            return;
        }
        if (block instanceof RustyHatchDoorBlock) {
            renderRustyHatchClosed(stack, poseStack, buffer, light, packedOverlay);
            return;
        }
        if (block instanceof AnimatedTrapdoorBlock at) {
            renderAnimatedTrapdoorClosed(at, stack, poseStack, buffer, light, packedOverlay);
            return;
        }
        // Saloon and vertical hatch blocks are cast to AnimatedHingedDoorBlock in their renderers,
        // so they are also tested ahead of the generic hinged branch.
        if (block instanceof SaloonDoorBlock) {
            renderSaloonClosed(stack, poseStack, buffer, light, packedOverlay);
            return;
        }
        if (block instanceof VerticalHatchDoorBlock) {
            renderVerticalHatchClosed(stack, poseStack, buffer, light, packedOverlay);
            return;
        }
        if (block instanceof SlidingDoorBlock sliding) {
            renderSlidingDoorClosed(sliding, stack, poseStack, buffer, light, packedOverlay);
            return;
        }
        if (block instanceof AnimatedHingedDoorBlock hinged) {
            renderHingedDoubleClosed(hinged, stack, poseStack, buffer, light, packedOverlay);
        }
    }

    /** {@link BuiltinItemRendererRegistry.DynamicItemRenderer} entry point; delegates to {@link #method_3166}. */
    @Override
    public void render(class_1799 stack, class_811 displayContext, class_4587 poseStack, class_4597 buffer, int packedLight, int packedOverlay) {
        // Forwards every argument unchanged, so both entry points draw the same result.
        method_3166(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
    }

    /**
     * Full vertical gap between the two hi-tech latch halves once fully split, 1/256 of a block.
     * Each half moves by half of it.
     */
    private static final float HITECH_LATCH_VERTICAL_SPLIT_GAP_BLOCKS = 1f / 256f;

    /**
     * Draws a model against one fixed dummy state with white color (1, 1, 1). The random source is
     * seeded with 42 so the render types it picks repeat from frame to frame.
     */
    private void renderBakedModelLocal(class_1087 model, class_1799 stack, class_4587 poseStack, class_4597 buffer, int light, int overlay) {
        class_2680 dummyState = class_2246.field_10149.method_9564();
        for (class_1921 renderType : ModelCompat.getRenderTypes(model, dummyState, class_5819.method_43049(42L))) {
            class_4588 consumer = buffer.getBuffer(RenderTypeHelper.getEntityRenderType(renderType, false));
            class_310.method_1551().method_1541().method_3350().method_3367(
                    poseStack.method_23760(), consumer, dummyState, model, 1f, 1f, 1f, light, overlay);
        }
    }

    /**
     * True only for the three hinged movements. A stack with no readable movement gives false.
     */
    private static boolean isHingedFactoryMovement(class_1799 stack) {
        DoorFactoryMovement m = readFactoryMovement(stack);
        return m == DoorFactoryMovement.HINGED || m == DoorFactoryMovement.HINGED_LEFT || m == DoorFactoryMovement.HINGED_RIGHT;
    }

    /**
     * Missing or unreadable movement data falls back to HINGED, so such items take the two-half
     * hinged path in renderSlidingDoorClosed.
     */
    private static SlidingDoorBlock.MovementType movementTypeForFactoryItem(class_1799 stack, FactoryCustomDoorBlock block) {
        DoorFactoryMovement m = readFactoryMovement(stack);
        return m != null ? FactoryCustomDoorBlock.mapFactoryMovement(m) : SlidingDoorBlock.MovementType.HINGED;
    }

    /**
     * Returns null when the stack has no factory data, when "movement" is absent or not a string,
     * or when the string names no DoorFactoryMovement constant.
     */
    private static DoorFactoryMovement readFactoryMovement(class_1799 stack) {
        if (!DoorFactoryItemData.hasFactoryData(stack)) {
            return null;
        }
        // The factory data lives in the stack's custom-data component under the key
        // "WelrotorDoorFactory". An empty default is used when the component is absent.
        class_2487 factory = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461()
                .method_10562("WelrotorDoorFactory");
        // Tag type 8 is the NBT string type, so a number stored under "movement" counts as absent.
        if (!factory.method_10573("movement", 8)) {
            return null;
        }
        try {
            // Enum valueOf is case-sensitive, so "hinged" gives null here, while factoryHinge
            // below is compared ignoring case.
            return DoorFactoryMovement.valueOf(factory.method_10558("movement"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A stored HINGED_RIGHT movement decides the result on its own. Otherwise the result is true
     * only when a string "factoryHinge" equals "RIGHT" in any case, such as "right" or "Right".
     */
    private static boolean readFactorySwingInverted(class_1799 stack) {
        DoorFactoryMovement m = readFactoryMovement(stack);
        if (m == DoorFactoryMovement.HINGED_RIGHT) {
            return true;
        }
        if (!DoorFactoryItemData.hasFactoryData(stack)) {
            return false;
        }
        class_2487 factory = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461()
                .method_10562("WelrotorDoorFactory");
        return factory.method_10573("factoryHinge", 8) && "RIGHT".equalsIgnoreCase(factory.method_10558("factoryHinge"));
    }

    /**
     * GUI / ground / fixed: full-bright. Otherwise the max of the neighbours around the player, or the light at the
     * camera position when there is no player.
     */
    private static int lightForItemContext(class_811 ctx) {
        // These three contexts get packed light with block and sky levels both at 15, matching the
        // full-bright case in the method's doc.
        if (ctx == class_811.field_4317 || ctx == class_811.field_4318 || ctx == class_811.field_4319) {
            return class_765.method_23687(15, 15);
        }
        class_310 mc = class_310.method_1551();
        // With no world loaded there is nothing to sample, so this also falls back to full bright.
        if (mc.field_1687 == null) {
            return class_765.method_23687(15, 15);
        }
        if (mc.field_1724 != null) {
            // Samples around the player's block position rather than the item's own spot, which
            // this method is not given.
            return MixedBlockLighting.packedMaxNeighbours(mc.field_1687, mc.field_1724.method_24515());
        }
        // Without a player, the camera position is rounded to a block position and the light there
        // is used.
        class_2338 fallback = class_2338.method_49638(mc.field_1773.method_19418().method_19326());
        return MixedBlockLighting.packedAt(mc.field_1687, fallback);
    }

    /** Vanilla-style door: closed lower half at the origin, upper half one block above. */
    private void renderFactoryVanillaHingeItem(class_2323 block, class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                               int packedLight, int packedOverlay) {
        // Pins facing, open (false) and half (lower) so the drawn model never depends on the
        // block's default state.
        class_2680 lowerClosed = block.method_9564()
                .method_11657(class_2323.field_10938, class_2350.field_11035)
                .method_11657(class_2323.field_10945, false)
                .method_11657(class_2323.field_10946, class_2756.field_12607);
        DoorFactoryMovement m = readFactoryMovement(stack);
        // The block class is checked before the stored movement, so a left-hinge block stays left
        // even when the stack says HINGED_RIGHT. Any other case also uses the same hinge value as
        // the left branch.
        if (block instanceof FactoryHingeLeftDoorBlock || m == DoorFactoryMovement.HINGED_LEFT) {
            lowerClosed = lowerClosed.method_11657(class_2323.field_10941, class_2750.field_12588);
        } else if (block instanceof FactoryHingeRightDoorBlock || m == DoorFactoryMovement.HINGED_RIGHT) {
            lowerClosed = lowerClosed.method_11657(class_2323.field_10941, class_2750.field_12586);
        } else {
            lowerClosed = lowerClosed.method_11657(class_2323.field_10941, class_2750.field_12588);
        }
        // Derived from the finished lower state, so both halves share the same facing, hinge and
        // open values.
        class_2680 upperClosed = lowerClosed.method_11657(class_2323.field_10946, class_2756.field_12609);
        poseStack.method_22903();
        renderBlockStateWithItemRetex(lowerClosed, stack, poseStack, bufferSource, packedLight, packedOverlay);
        // Moves one block up inside the saved pose, so the upper half sits directly on the lower
        // half.
        poseStack.method_46416(0f, 1f, 0f);
        renderBlockStateWithItemRetex(upperClosed, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    /** Hinged factory custom door: closed lower and upper halves, hinge forced by the stored movement when set. */
    private void renderFactoryCustomHingedItem(class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                                 int packedLight, int packedOverlay) {
        // Always draws the registered FACTORY_CUSTOM_DOOR block, not whichever block reached
        // renderSlidingDoorClosed.
        FactoryCustomDoorBlock block = (FactoryCustomDoorBlock) WelrotorDoorReborn.FACTORY_CUSTOM_DOOR.get();
        class_2680 lowerClosed = closedLowerSliding(block);
        DoorFactoryMovement m = DoorFactoryItemData.readMovement(stack);
        // A null hinge keeps the hinge from the default state. Only movements that force a side
        // change it.
        class_2750 hinge = FactoryCustomDoorBlock.forcedHingeForMovement(m);
        if (hinge != null) {
            lowerClosed = lowerClosed.method_11657(FactoryCustomDoorBlock.HINGE, hinge);
        }
        class_2680 upperClosed = lowerClosed.method_11657(SlidingDoorBlock.HALF, class_2756.field_12609);
        poseStack.method_22903();
        renderBlockStateWithItemRetex(lowerClosed, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_46416(0f, 1f, 0f);
        renderBlockStateWithItemRetex(upperClosed, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    private void renderSlidingDoorClosed(SlidingDoorBlock block, class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                         int packedLight, int packedOverlay) {
        class_2680 state = closedLowerSliding(block);
        // Facing is the fixed value set by closedLowerSliding, so the offsets below are always
        // computed for that one direction.
        class_2350 facing = state.method_11654(SlidingDoorBlock.FACING);

        // Factory custom doors take their movement from the stack. Other sliding doors use the
        // movement fixed on the block.
        SlidingDoorBlock.MovementType mt = block instanceof FactoryCustomDoorBlock fcb
                ? movementTypeForFactoryItem(stack, fcb)
                : block.getMovementType();

        // Hinged movement has no slide offsets, so it goes to the two-half hinged renderer and
        // skips the switch below.
        if (mt == SlidingDoorBlock.MovementType.HINGED) {
            renderFactoryCustomHingedItem(stack, poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }

        // Progress 0 gives the closed-position offsets. Index 0 belongs to the first panel or
        // upper half and index 1 to the second, as used below.
        class_243[] offsets = block.getRenderOffsets(facing, 0f);
        class_2680 lowerState = state.method_11657(SlidingDoorBlock.HALF, class_2756.field_12607);
        class_2680 upperState = state.method_11657(SlidingDoorBlock.HALF, class_2756.field_12609);

        poseStack.method_22903();
        switch (mt) {
            case HORIZONTAL:
            case SLIDE_UP:
            case CURTAIN:
            case VORTEX:
            case SPATIAL_VORTEX:
            case GARAGE:
            case WELROTOR_112: {
                // Both halves share offsets[0]. The move for the upper half adds to this one, so
                // the upper half ends at offsets[0] plus one block up.
                class_243 o = offsets[0];
                poseStack.method_22904(o.field_1352, o.field_1351, o.field_1350);
                renderBlockStateWithItemRetex(lowerState, stack, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22904(0.0, 1.0, 0.0);
                renderBlockStateWithItemRetex(upperState, stack, poseStack, bufferSource, packedLight, packedOverlay);
                break;
            }
            // Each half gets its own saved pose, so its vertical offset does not carry into the
            // other. The lower half uses offsets[1] and the upper half uses offsets[0] plus one
            // block.
            case SPLIT_VERTICAL:
                poseStack.method_22903();
                poseStack.method_22904(0.0, offsets[1].field_1351, 0.0);
                renderBlockStateWithItemRetex(lowerState, stack, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22909();
                poseStack.method_22903();
                poseStack.method_22904(0.0, 1.0 + offsets[0].field_1351, 0.0);
                renderBlockStateWithItemRetex(upperState, stack, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22909();
                break;
            // No offsets are applied here; the two halves are stacked one block apart.
            case SPLIT_HORIZONTAL:
                renderBlockStateWithItemRetex(lowerState, stack, poseStack, bufferSource, packedLight, packedOverlay);
                poseStack.method_22904(0.0, 1.0, 0.0);
                renderBlockStateWithItemRetex(upperState, stack, poseStack, bufferSource, packedLight, packedOverlay);
                break;
            case HITECH:
                renderHiTechObjClosed(lowerState, facing, offsets, stack, poseStack, bufferSource, packedLight, packedOverlay);
                break;
            // Movements not listed draw nothing, but the outer save and restore still balance.
            default:
                break;
        }
        poseStack.method_22909();
    }

    /** Hi-tech OBJ panels and latches in item space, at animation progress 0. */
    private void renderHiTechObjClosed(class_2680 lowerState, class_2350 facing, class_243[] offsets, class_1799 stack,
                                       class_4587 poseStack, class_4597 bufferSource, int packedLight, int packedOverlay) {
        // Two panels and two latch halves are each loaded as separate models and placed one by
        // one.
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 leftModel = models.getModel(HiTechObjModels.HITECH_LEFT);
        class_1087 rightModel = models.getModel(HiTechObjModels.HITECH_RIGHT);
        class_1087 latchTop = models.getModel(HiTechObjModels.HITECH_LATCH_TOP);
        class_1087 latchBottom = models.getModel(HiTechObjModels.HITECH_LATCH_BOTTOM);

        float deg = SlidingDoorBlock.hiTechObjYawDegrees(facing);
        // lowerState comes from closedLowerSliding with OPEN false, so the latch angle is always
        // computed for a closed door here.
        boolean openTarget = lowerState.method_11654(SlidingDoorBlock.OPEN);
        float latchDeg = SlidingDoorBlock.hitechLatchRotationDegrees(0f, openTarget);
        // Scales how far the latch halves separate, based on how far the latch has turned.
        float splitFactor = SlidingDoorBlock.hitechLatchSplitAfterRotationFactor(latchDeg);

        poseStack.method_22903();
        poseStack.method_22904(offsets[0].field_1352, offsets[0].field_1351, offsets[0].field_1350);
        // The translate, rotate and translate-back steps turn the panel by the facing yaw about
        // the point (0.5, 1, 0.5) instead of the model's corner.
        poseStack.method_22904(0.5, 1.0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(deg));
        poseStack.method_22904(-0.5, -1.0, -0.5);
        renderBakedWithItemRetex(leftModel, lowerState, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();

        poseStack.method_22903();
        poseStack.method_22904(offsets[1].field_1352, offsets[1].field_1351, offsets[1].field_1350);
        poseStack.method_22904(0.5, 1.0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(deg));
        poseStack.method_22904(-0.5, -1.0, -0.5);
        renderBakedWithItemRetex(rightModel, lowerState, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();

        // The top latch follows the first panel's offset and shifts by -1 times the half gap; the
        // bottom latch follows the second panel and shifts by +1 times it.
        renderHiTechLatchHalfItem(latchTop, offsets[0], deg, latchDeg, -1f, splitFactor,
                lowerState, stack, poseStack, bufferSource, packedLight, packedOverlay);
        renderHiTechLatchHalfItem(latchBottom, offsets[1], deg, latchDeg, 1f, splitFactor,
                lowerState, stack, poseStack, bufferSource, packedLight, packedOverlay);
    }

    /**
     * Steps run in a fixed order: apply the panel slide, turn by the door yaw about (0.5, 1, 0.5),
     * turn by the latch angle about the same pivot, then shift sideways by sideSign times the half
     * gap. Changing the order moves the pivots.
     */
    private void renderHiTechLatchHalfItem(class_1087 model, class_243 panelSlide, float doorYawDeg, float latchDeg,
                                           float sideSign, float splitFactor,
                                           class_2680 lowerState, class_1799 stack, class_4587 poseStack,
                                           class_4597 bufferSource, int packedLight, int packedOverlay) {
        final float pivotYObj = 1f;
        final float pivotRelY = 0f;
        // each half moves by half the full split gap
        float halfGap = HITECH_LATCH_VERTICAL_SPLIT_GAP_BLOCKS * 0.5f * splitFactor;
        poseStack.method_22903();
        poseStack.method_22904(panelSlide.field_1352, panelSlide.field_1351, panelSlide.field_1350);
        poseStack.method_46416(0.5f, 1f, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(doorYawDeg));
        poseStack.method_46416(-0.5f, -1f, -0.5f);
        poseStack.method_46416(0.5f, pivotYObj, 0.5f);
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(latchDeg));
        // Applied after the latch rotation, so the split runs along the latch's own turned x axis
        // rather than the door's.
        poseStack.method_46416(sideSign * halfGap, 0f, 0f);
        poseStack.method_46416(-0.5f, -pivotYObj, -0.5f);
        renderBakedWithItemRetex(model, lowerState, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    private void renderHingedDoubleClosed(AnimatedHingedDoorBlock block, class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                          int packedLight, int packedOverlay) {
        // Both halves come from closedLowerHinged, so the hinge and facing read below are the
        // block's defaults.
        class_2680 lowerClosed = closedLowerHinged(block);
        class_2680 upperClosed = lowerClosed.method_11657(AnimatedHingedDoorBlock.HALF, class_2756.field_12609);

        class_2350 facing = lowerClosed.method_11654(AnimatedHingedDoorBlock.FACING);
        class_2750 hinge = lowerClosed.method_11654(AnimatedHingedDoorBlock.HINGE);

        float[] pivot = new float[2];
        // hingePivotBlock01 copies the block's hinge pivot into the caller's array, x at index 0
        // and z at index 1.
        hingePivotBlock01(facing, hinge, pivot);

        // At 0 degrees the rotation leaves the pose unchanged. The pivot translations on either
        // side make any other angle turn about the hinge point.
        float swingDeg = 0f; // closed
        poseStack.method_22903();
        poseStack.method_46416(pivot[0], 0.0f, pivot[1]);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(swingDeg));
        poseStack.method_46416(-pivot[0], 0.0f, -pivot[1]);

        renderBlockStateWithItemRetex(lowerClosed, stack, poseStack, bufferSource, packedLight, packedOverlay);
        // Adds to the hinge transform above, so the upper half sits one block above the lower half
        // in the same frame.
        poseStack.method_22904(0.0, 1.0, 0.0);
        renderBlockStateWithItemRetex(upperClosed, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    private void renderAnimatedTrapdoorClosed(AnimatedTrapdoorBlock block, class_1799 stack, class_4587 poseStack,
                                             class_4597 bufferSource, int packedLight, int packedOverlay) {
        // Fixed closed trapdoor state. The facing and half are read back below to place the hinge
        // swing.
        class_2680 state = block.method_9564()
                .method_11657(AnimatedTrapdoorBlock.FACING, class_2350.field_11035)
                .method_11657(AnimatedTrapdoorBlock.OPEN, false)
                .method_11657(AnimatedTrapdoorBlock.HALF, class_2760.field_12617);
        class_2350 facing = state.method_11654(AnimatedTrapdoorBlock.FACING);
        class_2760 half = state.method_11654(AnimatedTrapdoorBlock.HALF);
        poseStack.method_22903();
        // Progress 0 gives the trapdoor's closed pose.
        SlidingDoorRenderer.applyTrapdoorHingeSwing(poseStack, facing, half, 0f);
        // Also pins POWERED to false, which the state built above leaves at its default.
        class_2680 closed = state.method_11657(AnimatedTrapdoorBlock.OPEN, false).method_11657(AnimatedTrapdoorBlock.POWERED, false);
        renderBlockStateWithItemRetex(closed, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    private void renderRustyHatchClosed(class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                        int packedLight, int packedOverlay) {
        // The cast assumes a block item; method_3166 only sends block items here.
        class_1747 bi = (class_1747) stack.method_7909();
        class_2248 stateBlock = bi.method_7711();
        // Repeats the class check so a mismatched stack draws nothing instead of failing on
        // RustyHatchDoorBlock properties.
        if (!(stateBlock instanceof RustyHatchDoorBlock)) {
            return;
        }
        class_2680 state = stateBlock.method_9564()
                .method_11657(RustyHatchDoorBlock.FACING, class_2350.field_11035)
                .method_11657(RustyHatchDoorBlock.OPEN, false)
                .method_11657(RustyHatchDoorBlock.HALF, class_2760.field_12617);
        // Progress 0 gives the closed handle angle.
        float valveDeg = RustyHatchDoorBlock.handleRotationDegrees(0f);
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 bodyModel = models.getModel(HiTechObjModels.RUSTY_HATCH_BODY);
        class_1087 valveModel = models.getModel(HiTechObjModels.RUSTY_HATCH_VALVE);

        class_2350 facing = state.method_11654(RustyHatchDoorBlock.FACING);
        class_2760 half = state.method_11654(RustyHatchDoorBlock.HALF);
        final float valveCx = 0.5f;
        final float valveCy = 0.12f;
        final float valveCz = 0.5f;
        poseStack.method_22903();
        // Doubles x and z only, so the body spans a two-by-two block footprint at normal height.
        // The valve pivot below is in this scaled space, so (0.5, 0.12, 0.5) lands at (1, 0.12, 1)
        // in block units.
        poseStack.method_22905(2f, 1f, 2f);
        renderBakedWithItemRetex(bodyModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22903();
        // Turns the valve about its own center on the yaw axis rather than about the model's
        // corner.
        poseStack.method_46416(valveCx, valveCy, valveCz);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(valveDeg));
        poseStack.method_46416(-valveCx, -valveCy, -valveCz);
        renderBakedWithItemRetex(valveModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
        poseStack.method_22909();
    }

    private void renderVerticalHatchClosed(class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                        int packedLight, int packedOverlay) {
        // The cast assumes a block item. The class check then guards the later cast to
        // AnimatedHingedDoorBlock.
        class_2248 b = ((class_1747) stack.method_7909()).method_7711();
        if (!(b instanceof VerticalHatchDoorBlock)) {
            return;
        }
        class_2680 state = closedLowerHinged((AnimatedHingedDoorBlock) b);
        class_2350 facing = state.method_11654(AnimatedHingedDoorBlock.FACING);
        class_2750 hinge = state.method_11654(AnimatedHingedDoorBlock.HINGE);
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 frameModel = models.getModel(HiTechObjModels.VERTICAL_HATCH_FRAME);
        class_1087 panelModel = models.getModel(HiTechObjModels.VERTICAL_HATCH_PANEL);
        class_1087 handleModel = models.getModel(HiTechObjModels.VERTICAL_HATCH_HANDLE_PART);
        float doorDepth = 3f / 16f;
        // The hinge sits at x 0 for the hinge value listed first and at x 1 otherwise, at the door
        // depth 3/16 = 0.1875 on z.
        float hingeX = hinge == class_2750.field_12588 ? 0f : 1f;
        float hingeZ = doorDepth;
        float baseYaw = SlidingDoorBlock.hiTechObjYawDegrees(facing);

        poseStack.method_22903();
        poseStack.method_22904(0.5, 0.0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        poseStack.method_22904(-0.5, 0.0, -0.5);

        renderBakedWithItemRetex(frameModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);

        // This pose is not restored before the handle, so the handle inherits the panel transform
        // and would swing with it.
        poseStack.method_22903();
        poseStack.method_46416(hingeX, 0f, hingeZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(0f));
        poseStack.method_46416(-hingeX, 0f, -hingeZ);
        renderBakedWithItemRetex(panelModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);

        float handlePx = 0.5f;
        // Handle pivot in block units: y = 1 + 0.5/16 = 1.03125 and z = 0.1875 + 1.5/16 = 0.28125.
        // It turns on the rotation axis also used for the hi-tech latch.
        float handlePy = 1f + 0.5f / 16f;
        float handlePz = doorDepth + 1.5f / 16f;
        poseStack.method_46416(handlePx, handlePy, handlePz);
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(0f));
        poseStack.method_46416(-handlePx, -handlePy, -handlePz);
        renderBakedWithItemRetex(handleModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
        poseStack.method_22909();
    }

    private void renderSaloonClosed(class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                       int packedLight, int packedOverlay) {
        // The cast assumes a block item; the class check guards the cast to
        // AnimatedHingedDoorBlock below.
        class_2248 b = ((class_1747) stack.method_7909()).method_7711();
        if (!(b instanceof SaloonDoorBlock)) {
            return;
        }
        class_2680 state = closedLowerHinged((AnimatedHingedDoorBlock) b);
        class_2350 facing = state.method_11654(AnimatedHingedDoorBlock.FACING);
        class_2750 hinge = state.method_11654(AnimatedHingedDoorBlock.HINGE);
        // Progress 0 and false give the closed swing angle for this hinge side.
        float swingDeg = SaloonDoorBlock.saloonRenderSwingDeg(0f, hinge, false);
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 doorModel = models.getModel(HiTechObjModels.SALOON_DOOR);
        float embed = 0.5f / 16f;
        // Swing pivot: x = 0.5/16 + 0.4375 = 0.46875 and z = 0.5 + 0.03 = 0.53 blocks.
        float hingeX = embed + 0.4375f;
        float hingeZ = 0.5f + 0.03f;
        float baseYaw = SaloonDoorBlock.welrotor12SaloonModelYawDegrees(facing);

        poseStack.method_22903();
        poseStack.method_22904(0.5, 0.0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        poseStack.method_22904(-0.5, 0.0, -0.5);

        // The other hinge side reuses the same model turned 180 degrees about the block center,
        // which mirrors where the pivot lands.
        if (hinge == class_2750.field_12586) {
            poseStack.method_46416(0.5f, 0f, 0.5f);
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f));
            poseStack.method_46416(-0.5f, 0f, -0.5f);
        }
        poseStack.method_22903();
        poseStack.method_46416(hingeX, 0f, hingeZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(swingDeg));
        poseStack.method_46416(-hingeX, 0f, -hingeZ);
        renderBakedWithItemRetex(doorModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
        poseStack.method_22909();
    }

    private void renderCarriageClosed(class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                      int packedLight, int packedOverlay) {
        // Assumes the stack holds a block item whose block is an AnimatedHingedDoorBlock; anything
        // else fails on the casts.
        class_2680 state = closedLowerHinged((AnimatedHingedDoorBlock) ((class_1747) stack.method_7909()).method_7711());
        class_2350 facing = state.method_11654(AnimatedHingedDoorBlock.FACING);
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 leftModel = models.getModel(HiTechObjModels.BIG_DOOR_LEFT);
        class_1087 rightModel = models.getModel(HiTechObjModels.BIG_DOOR_RIGHT);
        float baseYaw = SlidingDoorBlock.hiTechObjYawDegrees(facing);
        // The two leaf pivots sit at x 0.5625 and 3.4375, the same distance from x = 2, so the
        // pair spans about four blocks. Both leaves turn 0 degrees, which keeps them closed.
        float leftPivotX = 0.5625f;
        float rightPivotX = 3.4375f;
        float pivotZ = 0.8125f;
        poseStack.method_22903();
        poseStack.method_46416(0.5f, 0f, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        poseStack.method_46416(-0.5f, 0f, -0.5f);
        poseStack.method_22903();
        poseStack.method_46416(leftPivotX, 0f, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(0f));
        poseStack.method_46416(-leftPivotX, 0f, -pivotZ);
        renderBakedWithItemRetex(leftModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
        poseStack.method_22903();
        poseStack.method_46416(rightPivotX, 0f, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(0f));
        poseStack.method_46416(-rightPivotX, 0f, -pivotZ);
        renderBakedWithItemRetex(rightModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
        poseStack.method_22909();
    }

    private void renderMedievalClosed(class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                      int packedLight, int packedOverlay) {
        // Same layout, pivots and casts as renderCarriageClosed, with a different pair of leaf
        // models.
        class_2680 state = closedLowerHinged((AnimatedHingedDoorBlock) ((class_1747) stack.method_7909()).method_7711());
        class_2350 facing = state.method_11654(AnimatedHingedDoorBlock.FACING);
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 leftModel = models.getModel(HiTechObjModels.BIG_DOOR_MEDIEVAL_LEFT);
        class_1087 rightModel = models.getModel(HiTechObjModels.BIG_DOOR_MEDIEVAL_RIGHT);
        float baseYaw = SlidingDoorBlock.hiTechObjYawDegrees(facing);
        float leftPivotX = 0.5625f;
        float rightPivotX = 3.4375f;
        float pivotZ = 0.8125f;
        poseStack.method_22903();
        poseStack.method_46416(0.5f, 0f, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        poseStack.method_46416(-0.5f, 0f, -0.5f);
        poseStack.method_22903();
        poseStack.method_46416(leftPivotX, 0f, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(0f));
        poseStack.method_46416(-leftPivotX, 0f, -pivotZ);
        renderBakedWithItemRetex(leftModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
        poseStack.method_22903();
        poseStack.method_46416(rightPivotX, 0f, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(0f));
        poseStack.method_46416(-rightPivotX, 0f, -pivotZ);
        renderBakedWithItemRetex(rightModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay);
        poseStack.method_22909();
        poseStack.method_22909();
    }

    private void renderDoor3x3Closed(Door3x3Block doorBlock, class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                     int packedLight, int packedOverlay) {
        // The lower state re-pins HALF to lower and OPEN to false on top of closedLowerHinged. It
        // is the state used to draw all four parts.
        class_2680 state = closedLowerHinged(doorBlock);
        class_2680 lower = state.method_11657(AnimatedHingedDoorBlock.HALF, class_2756.field_12607)
                .method_11657(AnimatedHingedDoorBlock.OPEN, false);

        class_2350 facing = state.method_11654(AnimatedHingedDoorBlock.FACING);
        Door3x3Kind kind = doorBlock.getKind();
        class_1092 models = class_310.method_1551().method_1554();
        class_1087 leftBot = models.getModel(HiTechObjModels.door3x3LeftBottom(kind));
        class_1087 leftTop = models.getModel(HiTechObjModels.door3x3LeftTop(kind));
        class_1087 rightBot = models.getModel(HiTechObjModels.door3x3RightBottom(kind));
        class_1087 rightTop = models.getModel(HiTechObjModels.door3x3RightTop(kind));

        float baseYaw = SlidingDoorBlock.hiTechObjYawDegrees(facing);
        // Leaf pivots at x -0.40625 and 1.40625 lie 0.90625 blocks on either side of the block
        // center x = 0.5, at z 0.40625.
        final float leftPivotX = -0.40625f;
        final float rightPivotX = 1.40625f;
        final float pivotZ = 0.40625f;
        poseStack.method_22903();
        float asmX = SlidingDoorBlock.door3x3AssemblyModelXBlocks(facing);
        poseStack.method_46416(0.5f, 0f, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(baseYaw));
        // Applied after the yaw rotation, so this facing-dependent shift runs along the rotated
        // model's x axis.
        poseStack.method_46416(asmX, 0f, 0f);
        poseStack.method_46416(-0.5f, 0f, -0.5f);
        poseStack.method_22903();
        poseStack.method_46416(leftPivotX, 0f, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(0f));
        poseStack.method_46416(-leftPivotX, 0f, -pivotZ);
        // All four parts are drawn with white (1, 1, 1) and skip the block-color tint that
        // renderBakedWithItemRetex would look up.
        renderBakedWithItemRetexRgb(leftBot, lower, stack, poseStack, bufferSource, packedLight, packedOverlay, 1f, 1f, 1f);
        // The top part sits two blocks above its bottom part in the leaf's transformed frame.
        poseStack.method_46416(0f, 2f, 0f);
        renderBakedWithItemRetexRgb(leftTop, lower, stack, poseStack, bufferSource, packedLight, packedOverlay, 1f, 1f, 1f);
        poseStack.method_22909();
        poseStack.method_22903();
        poseStack.method_46416(rightPivotX, 0f, pivotZ);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(0f));
        poseStack.method_46416(-rightPivotX, 0f, -pivotZ);
        renderBakedWithItemRetexRgb(rightBot, lower, stack, poseStack, bufferSource, packedLight, packedOverlay, 1f, 1f, 1f);
        poseStack.method_46416(0f, 2f, 0f);
        renderBakedWithItemRetexRgb(rightTop, lower, stack, poseStack, bufferSource, packedLight, packedOverlay, 1f, 1f, 1f);
        poseStack.method_22909();
        poseStack.method_22909();
    }

    private static class_2680 closedLowerSliding(SlidingDoorBlock block) {
        // Fixed closed lower-half state for sliding doors. Callers derive the upper half from it
        // by changing HALF only.
        return block.method_9564()
                .method_11657(SlidingDoorBlock.FACING, class_2350.field_11035)
                .method_11657(SlidingDoorBlock.OPEN, false)
                .method_11657(SlidingDoorBlock.HALF, class_2756.field_12607);
    }

    private static class_2680 closedLowerHinged(AnimatedHingedDoorBlock block) {
        // Hinged counterpart of closedLowerSliding, with the same fixed facing, closed and
        // lower-half values.
        return block.method_9564()
                .method_11657(AnimatedHingedDoorBlock.FACING, class_2350.field_11035)
                .method_11657(AnimatedHingedDoorBlock.OPEN, false)
                .method_11657(AnimatedHingedDoorBlock.HALF, class_2756.field_12607);
    }

    private void renderBlockStateWithItemRetex(class_2680 state, class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                               int packedLight, int packedOverlay) {
        // Looks up the block's own model for the state, then tints and retextures it like any
        // other model.
        renderBakedWithItemRetex(blockRenderer.method_3349(state), state, stack, poseStack, bufferSource, packedLight, packedOverlay);
    }

    private void renderBakedWithItemRetex(class_1087 bakedModel, class_2680 state, class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                           int packedLight, int packedOverlay) {
        // The tint is read with no world at SAMPLE using tint index 0. Each color channel is then
        // scaled from 0–255 down to 0–1.
        class_324 blockColors = class_310.method_1551().method_1505();
        int tint = blockColors.method_1697(state, null, SAMPLE, 0);
        // For example, a tint of 0x80FF40 gives r = 128/255 ≈ 0.502, g = 255/255 = 1.0 and b =
        // 64/255 ≈ 0.251.
        float r = ((tint >> 16) & 255) / 255f;
        float g = ((tint >> 8) & 255) / 255f;
        float b = (tint & 255) / 255f;
        renderBakedWithItemRetexRgb(bakedModel, state, stack, poseStack, bufferSource, packedLight, packedOverlay, r, g, b);
    }

    /**
     * Applies the item's factory materials; a {@link RetexturedBakedModel} with overrides draws itself via
     * {@link RetexturedBakedModel#renderDoorFactory}, other models are drawn layer by layer.
     */
    private void renderBakedWithItemRetexRgb(class_1087 bakedModel, class_2680 state, class_1799 stack, class_4587 poseStack, class_4597 bufferSource,
                                               int packedLight, int packedOverlay, float r, float g, float b) {
        // Materials always come from the stack, so the same model shows different textures for
        // different items.
        DoorFactoryItemData.FactoryMaterials mat = DoorFactoryItemData.readMaterials(stack);
        class_1087 modelToRender = bakedModel;
        // With no stored materials the model is drawn unchanged.
        if (!mat.isEmpty()) {
            modelToRender = CustomDoorRetexturer.retexture(bakedModel, state,
                    mat.frameId(), mat.topId(), mat.bottomId(),
                    mat.frameMixed(), mat.topMixed(), mat.bottomMixed());
        }
        // A retextured model with overrides draws itself through its own path. That call is not
        // given r, g and b.
        if (modelToRender instanceof RetexturedBakedModel retextured && retextured.hasFactoryMaterialOverrides()) {
            retextured.renderDoorFactory(poseStack.method_23760(), bufferSource, state, SAMPLE, null, packedLight, packedOverlay);
            return;
        }
        // A fixed seed of 42 makes each render type's model choices the same on every frame.
        class_5819 random = class_5819.method_43049(42L);
        for (class_1921 renderType : ModelCompat.getRenderTypes(modelToRender, state, random)) {
            // Each block render type is swapped for its entity counterpart, as the item buffer
            // needs, before quads are written.
            class_4588 consumer = bufferSource.getBuffer(RenderTypeHelper.getEntityRenderType(renderType, false));
            blockRenderer.method_3350().method_3367(
                    poseStack.method_23760(), consumer, state, modelToRender, r, g, b, packedLight, packedOverlay);
        }
    }

    private static void hingePivotBlock01(class_2350 facing, class_2750 hinge, float[] out) {
        // Copies only the first two values, x then z. Both the returned array and out must hold at
        // least two elements.
        float[] p = AnimatedHingedDoorBlock.hingePivot01(facing, hinge);
        out[0] = p[0];
        out[1] = p[1];
    }
}
