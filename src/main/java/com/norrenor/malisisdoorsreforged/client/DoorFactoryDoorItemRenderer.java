/*
 * Draws the in-hand and GUI preview of factory-made door items, always in a closed, south-facing
 * pose. extractArgument hands submit a copy of the stack, and submit works out a usable light
 * value. submit then picks one shape-specific routine from the block class of the item. Each
 * routine builds a closed lower-half block state and places every part with matched
 * push/translate/rotate/pop calls on the pose stack. It then sends each part's quads through
 * renderBakedWithItemRetex, which reskins them with the frame, top and bottom materials stored on
 * the stack. Movement and hinge choices come from the stack's custom data under the
 * "WelrotorDoorFactory" compound.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.client.compat.QuadModel;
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
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/** GUI/item door preview in the closed pose. */
public final class DoorFactoryDoorItemRenderer implements SpecialModelRenderer<ItemStack> {

  /** Fixed block position passed to the retexture renderer. */
  private static final BlockPos SAMPLE = BlockPos.ZERO;

  /** Vertical gap between the HiTech latch halves, in blocks. */
  private static final float HITECH_LATCH_VERTICAL_SPLIT_GAP_BLOCKS = 0.00390625F;

  /**
   * Stateless unbaked form of the renderer; it has no fields, so its codec is a unit codec and
   * every bake produces an equivalent renderer.
   */
  public record Unbaked() implements SpecialModelRenderer.Unbaked<ItemStack> {

    /**
     * A unit codec encodes nothing and always decodes to this same instance, so the renderer needs
     * no configuration in the item model definition.
     */
    public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

    /**
     * Builds a new renderer on each bake; the baking context is not consulted because the renderer
     * keeps no per-model state.
     */
    @Override public SpecialModelRenderer<ItemStack> bake(SpecialModelRenderer.BakingContext context) {
      return new DoorFactoryDoorItemRenderer();
    }

    @Override public MapCodec<Unbaked> type() {
      return MAP_CODEC;
    }
  }

  /** Copies the stack when it is a factory door item. */
  @Override public @Nullable ItemStack extractArgument(ItemStack stack) {
    // A null result for any non-factory stack reaches submit as a null argument, which makes
    // submit draw nothing. Copying keeps the preview independent of later edits to the live stack.
    return DoorFactoryBlockEntity.isFactoryDoorItem(stack) ? stack.copy() : null;
  }

  /**
   * Bounding box large enough for the widest door preview.
   */
  @Override public void getExtents(Consumer<Vector3fc> output) {
    // Emits the eight corners of the box x in [-0.5, 4], y in [0, 3], z in [-0.5, 1.5]. This
    // covers, for example, the two big leaves whose pivots sit at x 0.5625 and 3.4375, and the 3x3
    // door, whose top pieces start two blocks up.
    for (float x : new float[] { -0.5f, 4.0f }) {
      for (float y : new float[] { 0.0f, 3.0f }) {
        for (float z : new float[] { -0.5f, 1.5f }) {
          output.accept(new Vector3f(x, y, z));
        }
      }
    }
  }

  @Override public void submit(
      @Nullable ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay,
      boolean hasFoil,
      int outlineColor) {
    // A null argument (non-factory stack) or a non-block item leaves nothing to draw.
    if (stack == null || !(stack.getItem() instanceof BlockItem bi)) {
      return;
    }
    Block block = bi.getBlock();
    int light = itemLight(packedLight);

    // The first matching branch wins, so order matters. Vanilla-based factory doors are checked
    // first; the dedicated hatch, saloon and 3x3 renderers come before the generic
    // SlidingDoorBlock and AnimatedHingedDoorBlock branches, so a block that matches several of
    // them gets its specific model.
    if (FactoryVanillaDoorSupport.isFactoryVanillaDoor(block)) {
      renderFactoryVanillaHingeItem((DoorBlock) block, stack, poseStack, collector, light, packedOverlay);
      return;
    }

    // Factory custom doors are cast to SlidingDoorBlock and share the sliding path. That path then
    // reads the movement type from the stack rather than from the block.
    if (block instanceof FactoryCustomDoorBlock) {
      renderSlidingDoorClosed((SlidingDoorBlock) block, stack, poseStack, collector, light, packedOverlay);
      return;
    }

    if (block instanceof Door3x3Block d3) {
      renderDoor3x3Closed(d3, stack, poseStack, collector, light, packedOverlay);
      return;
    }

    if (block instanceof RustyHatchDoorBlock) {
      renderRustyHatchClosed(stack, poseStack, collector, light, packedOverlay);
      return;
    }

    if (block instanceof AnimatedTrapdoorBlock at) {
      renderAnimatedTrapdoorClosed(at, stack, poseStack, collector, light, packedOverlay);
      return;
    }

    if (block instanceof SaloonDoorBlock) {
      renderSaloonClosed(stack, poseStack, collector, light, packedOverlay);
      return;
    }

    if (block instanceof VerticalHatchDoorBlock) {
      renderVerticalHatchClosed(stack, poseStack, collector, light, packedOverlay);
      return;
    }

    if (block instanceof SlidingDoorBlock sliding) {
      renderSlidingDoorClosed(sliding, stack, poseStack, collector, light, packedOverlay);
      return;
    }

    // A block matching none of the branches draws nothing.
    if (block instanceof AnimatedHingedDoorBlock hinged) {
      renderHingedDoubleClosed(hinged, stack, poseStack, collector, light, packedOverlay);
    }
  }

  /**
   * True for any of the three hinged factory movements; a stack with no readable movement gives
   * false.
   */
  private static boolean isHingedFactoryMovement(ItemStack stack) {
    DoorFactoryMovement m = readFactoryMovement(stack);
    return m == DoorFactoryMovement.HINGED
        || m == DoorFactoryMovement.HINGED_LEFT
        || m == DoorFactoryMovement.HINGED_RIGHT;
  }

  /**
   * When the stack has no readable movement, the factory custom door falls back to HINGED, which
   * sends it down the two-half hinged preview.
   */
  private static SlidingDoorBlock.MovementType movementTypeForFactoryItem(ItemStack stack, FactoryCustomDoorBlock block) {
    DoorFactoryMovement m = readFactoryMovement(stack);
    return m != null ? FactoryCustomDoorBlock.mapFactoryMovement(m) : SlidingDoorBlock.MovementType.HINGED;
  }

  /**
   * Returns null in three cases: no factory data, an empty or missing "movement" string, or a
   * string that is not an exact enum constant name. valueOf is case-sensitive, so "HINGED_LEFT"
   * resolves while "hinged_left" yields null instead of throwing.
   */
  private static DoorFactoryMovement readFactoryMovement(ItemStack stack) {
    if (!DoorFactoryItemData.hasFactoryData(stack)) {
      return null;
    }
    // copyTag gives a detached tag, and a missing compound becomes an empty one, so the lookups
    // below read defaults instead of failing.
    CompoundTag factory = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
        .getCompoundOrEmpty("WelrotorDoorFactory");
    String movement = factory.getStringOr("movement", "");
    if (movement.isEmpty()) {
      return null;
    }
    try {
      return DoorFactoryMovement.valueOf(movement);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * HINGED_RIGHT movement always means inverted. Otherwise a "factoryHinge" value equal to "RIGHT"
   * in any letter case does, so "right" and "Right" both return true, and missing data returns
   * false.
   */
  private static boolean readFactorySwingInverted(ItemStack stack) {
    DoorFactoryMovement m = readFactoryMovement(stack);
    if (m == DoorFactoryMovement.HINGED_RIGHT) {
      return true;
    }
    if (!DoorFactoryItemData.hasFactoryData(stack)) {
      return false;
    }
    CompoundTag factory = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
        .getCompoundOrEmpty("WelrotorDoorFactory");
    return "RIGHT".equalsIgnoreCase(factory.getStringOr("factoryHinge", ""));
  }

  /**
   * GUI/item slots sometimes pass {@code 0} light; fall back to the light around the player, or the camera when there
   * is no player, and to full light without a level.
   */
  private static int itemLight(int packedLight) {
    // Any nonzero light from the caller is used unchanged.
    if (packedLight != 0) {
      return packedLight;
    }
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null) {
      // With no loaded level there is nothing to sample, so the preview uses full block and sky
      // light (15, 15).
      return LightCoordsUtil.pack(15, 15);
    }
    if (mc.player != null) {
      // While a player exists, light is taken around the player's block position; without one, it
      // is sampled at the block containing the main camera.
      return MixedBlockLighting.packedMaxNeighbours(mc.level, mc.player.blockPosition());
    }
    BlockPos fallback = BlockPos.containing(mc.gameRenderer.mainCamera().position());
    return MixedBlockLighting.packedAt(mc.level, fallback);
  }

  private void renderFactoryVanillaHingeItem(
      DoorBlock block,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // Closed, south-facing lower half; the hinge side is set below.
    BlockState lowerClosed =
        block
            .defaultBlockState()
            .setValue(DoorBlock.FACING, Direction.SOUTH)
            .setValue(DoorBlock.OPEN, false)
            .setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);

    DoorFactoryMovement m = readFactoryMovement(stack);
    // The block's own class is tested before the stored movement, and left is tested first. A
    // FactoryHingeRightDoorBlock whose stack says HINGED_LEFT therefore still renders with a LEFT
    // hinge, because the first condition matches on the movement alone.
    if (block instanceof FactoryHingeLeftDoorBlock || m == DoorFactoryMovement.HINGED_LEFT) {
      lowerClosed = lowerClosed.setValue(DoorBlock.HINGE, DoorHingeSide.LEFT);
    } else if (block instanceof FactoryHingeRightDoorBlock || m == DoorFactoryMovement.HINGED_RIGHT) {
      lowerClosed = lowerClosed.setValue(DoorBlock.HINGE, DoorHingeSide.RIGHT);
    } else {
      // With no hinge-specific class and no sided movement, the preview defaults to a left hinge.
      lowerClosed = lowerClosed.setValue(DoorBlock.HINGE, DoorHingeSide.LEFT);
    }

    BlockState upperClosed = lowerClosed.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER);
    // The upper half is drawn one block above the lower. Push/pop restores the caller's pose after
    // the translate.
    poseStack.pushPose();
    renderBlockStateWithItemRetex(lowerClosed, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.translate(0.0f, 1.0f, 0.0f);
    renderBlockStateWithItemRetex(upperClosed, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();
  }

  private void renderFactoryCustomHingedItem(
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // Uses the registered factory custom door block rather than the stack's block, so the model
    // comes from that block's states while the materials still come from the stack.
    FactoryCustomDoorBlock block = (FactoryCustomDoorBlock) WelrotorDoorReborn.FACTORY_CUSTOM_DOOR.get();
    BlockState lowerClosed = closedLowerSliding(block);
    DoorFactoryMovement m = DoorFactoryItemData.readMovement(stack);
    // A null forced hinge leaves the hinge value of the block's default state in place.
    DoorHingeSide hinge = FactoryCustomDoorBlock.forcedHingeForMovement(m);
    if (hinge != null) {
      lowerClosed = lowerClosed.setValue(FactoryCustomDoorBlock.HINGE, hinge);
    }
    BlockState upperClosed = lowerClosed.setValue(SlidingDoorBlock.HALF, DoubleBlockHalf.UPPER);
    poseStack.pushPose();
    renderBlockStateWithItemRetex(lowerClosed, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.translate(0.0f, 1.0f, 0.0f);
    renderBlockStateWithItemRetex(upperClosed, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();
  }

  private void renderSlidingDoorClosed(
      SlidingDoorBlock block,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // The preview always starts from the closed, south-facing lower state, so facing here is
    // always SOUTH.
    BlockState state = closedLowerSliding(block);
    Direction facing = state.getValue(SlidingDoorBlock.FACING);
    SlidingDoorBlock.MovementType mt =
        block instanceof FactoryCustomDoorBlock fcb ? movementTypeForFactoryItem(stack, fcb) : block.getMovementType();

    // Hinged movement is drawn by the separate two-half hinged routine, which ignores the slide
    // offsets computed below.
    if (mt == SlidingDoorBlock.MovementType.HINGED) {
      renderFactoryCustomHingedItem(stack, poseStack, collector, packedLight, packedOverlay);
      return;
    }

    // Offsets are asked for with a second argument of 0. Index 0 is used for whole-door slides and
    // for the upper or left part; index 1 for the lower or right part.
    Vec3[] offsets = block.getRenderOffsets(facing, 0.0f);
    BlockState lowerState = state.setValue(SlidingDoorBlock.HALF, DoubleBlockHalf.LOWER);
    BlockState upperState = state.setValue(SlidingDoorBlock.HALF, DoubleBlockHalf.UPPER);

    poseStack.pushPose();
    switch (mt) {
      // These movement types shift both halves by offsets[0]. The second translate is cumulative,
      // so the upper half lands at offsets[0] plus one block up.
      case HORIZONTAL:
      case SLIDE_UP:
      case CURTAIN:
      case VORTEX:
      case SPATIAL_VORTEX:
      case GARAGE:
      case WELROTOR_112:
        Vec3 o = offsets[0];
        poseStack.translate(o.x, o.y, o.z);
        renderBlockStateWithItemRetex(lowerState, stack, poseStack, collector, packedLight, packedOverlay);
        poseStack.translate(0.0, 1.0, 0.0);
        renderBlockStateWithItemRetex(upperState, stack, poseStack, collector, packedLight, packedOverlay);
        break;

      // Only the y components are used here. Each half has its own push/pop, so the lower half
      // sits at offsets[1].y and the upper half at 1 + offsets[0].y, without one shift adding to
      // the other.
      case SPLIT_VERTICAL:
        poseStack.pushPose();
        poseStack.translate(0.0, offsets[1].y, 0.0);
        renderBlockStateWithItemRetex(lowerState, stack, poseStack, collector, packedLight, packedOverlay);
        poseStack.popPose();

        poseStack.pushPose();
        poseStack.translate(0.0, 1.0 + offsets[0].y, 0.0);
        renderBlockStateWithItemRetex(upperState, stack, poseStack, collector, packedLight, packedOverlay);
        poseStack.popPose();
        break;

      // Horizontal split previews ignore the offsets and stack the halves one block apart.
      case SPLIT_HORIZONTAL:
        renderBlockStateWithItemRetex(lowerState, stack, poseStack, collector, packedLight, packedOverlay);
        poseStack.translate(0.0, 1.0, 0.0);
        renderBlockStateWithItemRetex(upperState, stack, poseStack, collector, packedLight, packedOverlay);
        break;

      case HITECH:
        renderHiTechObjClosed(lowerState, facing, offsets, stack, poseStack, collector, packedLight, packedOverlay);
        break;

      // Movement types not listed above draw nothing, but the outer push/pop still balances the
      // stack.
      default:
        break;
    }
    poseStack.popPose();
  }

  /**
   * Renders the HiTech OBJ halves and both latch halves in the closed pose ({@code OPEN=false}).
   */
  private void renderHiTechObjClosed(
      BlockState lowerState,
      Direction facing,
      Vec3[] offsets,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {

    // Two door panels plus two latch halves. Each is placed separately below, and each is balanced
    // by its own push/pop.
    QuadModel leftModel = HiTechObjModels.quads(HiTechObjModels.HITECH_LEFT);
    QuadModel rightModel = HiTechObjModels.quads(HiTechObjModels.HITECH_RIGHT);
    QuadModel latchTop = HiTechObjModels.quads(HiTechObjModels.HITECH_LATCH_TOP);
    QuadModel latchBottom = HiTechObjModels.quads(HiTechObjModels.HITECH_LATCH_BOTTOM);

    float deg = SlidingDoorBlock.hiTechObjYawDegrees(facing);
    // The state comes from closedLowerSliding with OPEN false, so openTarget is false and the
    // latch angle is the closed one.
    boolean openTarget = lowerState.getValue(SlidingDoorBlock.OPEN);
    float latchDeg = SlidingDoorBlock.hitechLatchRotationDegrees(0f, openTarget);
    float splitFactor = SlidingDoorBlock.hitechLatchSplitAfterRotationFactor(latchDeg);

    poseStack.pushPose();
    // The left panel is shifted by offsets[0] and then yawed about (0.5, 1, 0.5), so the facing
    // rotation turns around the block centre at height 1.
    poseStack.translate(offsets[0].x, offsets[0].y, offsets[0].z);
    poseStack.translate(0.5, 1.0, 0.5);
    poseStack.mulPose(Axis.YP.rotationDegrees(deg));
    poseStack.translate(-0.5, -1.0, -0.5);
    renderBakedWithItemRetex(leftModel, lowerState, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.pushPose();
    // The right panel follows the same yaw pivot but takes offsets[1].
    poseStack.translate(offsets[1].x, offsets[1].y, offsets[1].z);
    poseStack.translate(0.5, 1.0, 0.5);
    poseStack.mulPose(Axis.YP.rotationDegrees(deg));
    poseStack.translate(-0.5, -1.0, -0.5);
    renderBakedWithItemRetex(rightModel, lowerState, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    // The top latch half follows the left panel's offset and is pushed toward negative local x.
    // The bottom half follows the right panel and is pushed toward positive x, so the two halves
    // open a gap between them.
    renderHiTechLatchHalfItem(
        latchTop, offsets[0], deg, latchDeg, -1f, splitFactor, lowerState, stack, poseStack, collector, packedLight, packedOverlay);
    renderHiTechLatchHalfItem(
        latchBottom, offsets[1], deg, latchDeg, 1f, splitFactor, lowerState, stack, poseStack, collector, packedLight, packedOverlay);
  }

  private void renderHiTechLatchHalfItem(
      QuadModel model,
      Vec3 panelSlide,
      float doorYawDeg,
      float latchDeg,
      float sideSign,
      float splitFactor,
      BlockState lowerState,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    final float pivotYObj = 1f;
    final float pivotRelY = 0f;
    // Each half moves half of the 0.00390625-block gap, scaled by the split factor. With a factor
    // of 1, each side shifts 0.001953125 blocks, for a total gap of 0.00390625; with 0 the halves
    // meet.
    float halfGap = HITECH_LATCH_VERTICAL_SPLIT_GAP_BLOCKS * 0.5f * splitFactor;
    poseStack.pushPose();
    poseStack.translate(panelSlide.x, panelSlide.y, panelSlide.z);
    // The door yaw is applied first about (0.5, pivotYObj, 0.5), so the latch turns with the
    // door's facing before its own roll is added.
    poseStack.translate(0.5f, pivotYObj, 0.5f);
    poseStack.mulPose(Axis.YP.rotationDegrees(doorYawDeg));
    poseStack.translate(-0.5f, -pivotYObj, -0.5f);
    poseStack.translate(0.5f, pivotYObj + pivotRelY, 0.5f);
    // The roll about Z shares that pivot because pivotRelY is 0. The side shift comes after the
    // roll, so it moves along the rolled x axis rather than the world x axis.
    poseStack.mulPose(Axis.ZP.rotationDegrees(latchDeg));
    poseStack.translate(sideSign * halfGap, 0f, 0f);
    poseStack.translate(-0.5f, -pivotYObj - pivotRelY, -0.5f);
    renderBakedWithItemRetex(model, lowerState, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();
  }

  private void renderHingedDoubleClosed(
      AnimatedHingedDoorBlock block,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // Closed lower and upper hinged states sharing the default hinge side.
    BlockState lowerClosed = closedLowerHinged(block);
    BlockState upperClosed = lowerClosed.setValue(AnimatedHingedDoorBlock.HALF, DoubleBlockHalf.UPPER);
    Direction facing = lowerClosed.getValue(AnimatedHingedDoorBlock.FACING);
    DoorHingeSide hinge = lowerClosed.getValue(AnimatedHingedDoorBlock.HINGE);
    float[] pivot = new float[2];
    // Pivot is the hinge corner as x, z in block units (0 to 1), copied out of
    // AnimatedHingedDoorBlock.hingePivot01.
    hingePivotBlock01(facing, hinge, pivot);
    // A zero swing makes the pivot rotation an identity; it keeps the same transform order as a
    // swinging door.
    float swingDeg = 0f;

    poseStack.pushPose();
    poseStack.translate(pivot[0], 0f, pivot[1]);
    poseStack.mulPose(Axis.YP.rotationDegrees(swingDeg));
    poseStack.translate(-pivot[0], 0f, -pivot[1]);

    renderBlockStateWithItemRetex(lowerClosed, stack, poseStack, collector, packedLight, packedOverlay);
    // This translate stays inside the same push, so the upper half sits one block above the lower
    // and the pop restores both.
    poseStack.translate(0.0, 1.0, 0.0);
    renderBlockStateWithItemRetex(upperClosed, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();
  }

  private void renderAnimatedTrapdoorClosed(
      AnimatedTrapdoorBlock block,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // The trapdoor is previewed closed, facing south, on the bottom half of the block space.
    BlockState state =
        block
            .defaultBlockState()
            .setValue(AnimatedTrapdoorBlock.FACING, Direction.SOUTH)
            .setValue(AnimatedTrapdoorBlock.OPEN, false)
            .setValue(AnimatedTrapdoorBlock.HALF, Half.BOTTOM);
    Direction facing = state.getValue(AnimatedTrapdoorBlock.FACING);
    Half half = state.getValue(AnimatedTrapdoorBlock.HALF);
    poseStack.pushPose();
    // The hinge swing helper is given an angle of 0, so it gives the closed pose for this facing
    // and half.
    SlidingDoorRenderer.applyTrapdoorHingeSwing(poseStack, facing, half, 0f);
    BlockState closed =
        state.setValue(AnimatedTrapdoorBlock.OPEN, false).setValue(AnimatedTrapdoorBlock.POWERED, false);
    renderBlockStateWithItemRetex(closed, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();
  }

  private void renderRustyHatchClosed(
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    Block stateBlock = ((BlockItem) stack.getItem()).getBlock();
    // Re-checks the block so a call with some other item returns early instead of failing on the
    // property lookups below.
    if (!(stateBlock instanceof RustyHatchDoorBlock)) {
      return;
    }
    BlockState state =
        stateBlock
            .defaultBlockState()
            .setValue(RustyHatchDoorBlock.FACING, Direction.SOUTH)
            .setValue(RustyHatchDoorBlock.OPEN, false)
            .setValue(RustyHatchDoorBlock.HALF, Half.BOTTOM);
    // Valve angle for an input of 0, the closed pose.
    float valveDeg = RustyHatchDoorBlock.handleRotationDegrees(0f);
    QuadModel bodyModel = HiTechObjModels.quads(HiTechObjModels.RUSTY_HATCH_BODY);
    QuadModel valveModel = HiTechObjModels.quads(HiTechObjModels.RUSTY_HATCH_VALVE);

    Direction facing = state.getValue(RustyHatchDoorBlock.FACING);
    Half half = state.getValue(RustyHatchDoorBlock.HALF);

    final float valveCx = 0.5f;
    final float valveCy = 0.12f;
    final float valveCz = 0.5f;

    poseStack.pushPose();
    // 2× footprint in X and Z
    poseStack.scale(2f, 1f, 2f);

    renderBakedWithItemRetex(bodyModel, state, stack, poseStack, collector, packedLight, packedOverlay);

    poseStack.pushPose();
    // The valve turns about its own vertical axis through the pivot, inside a nested push, so the
    // body transform stays in place.
    poseStack.translate(valveCx, valveCy, valveCz);
    poseStack.mulPose(Axis.YP.rotationDegrees(valveDeg));
    poseStack.translate(-valveCx, -valveCy, -valveCz);
    renderBakedWithItemRetex(valveModel, state, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.popPose();
  }

  private void renderVerticalHatchClosed(
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    Block b = ((BlockItem) stack.getItem()).getBlock();
    // Same guard as the rusty hatch: non-matching items render nothing.
    if (!(b instanceof VerticalHatchDoorBlock)) {
      return;
    }
    BlockState state = closedLowerHinged((AnimatedHingedDoorBlock) b);
    Direction facing = state.getValue(AnimatedHingedDoorBlock.FACING);
    DoorHingeSide hinge = state.getValue(AnimatedHingedDoorBlock.HINGE);
    QuadModel frameModel = HiTechObjModels.quads(HiTechObjModels.VERTICAL_HATCH_FRAME);
    QuadModel panelModel = HiTechObjModels.quads(HiTechObjModels.VERTICAL_HATCH_PANEL);
    QuadModel handleModel = HiTechObjModels.quads(HiTechObjModels.VERTICAL_HATCH_HANDLE_PART);

    final float doorDepth = 0.1875f;
    // The panel hinge is at the left (x 0) or right (x 1) block edge, set back by the door depth
    // of 0.1875 blocks in z.
    final float hingeX = hinge == DoorHingeSide.LEFT ? 0f : 1f;
    final float hingeZ = doorDepth;
    final float handlePx = 0.5f;
    final float handlePy = 1.03125f;
    final float handlePz = 0.28125f;
    float baseYaw = SlidingDoorBlock.hiTechObjYawDegrees(facing);

    poseStack.pushPose();
    // The whole assembly (frame, panel and handle) is yawed about the block centre for its facing.
    poseStack.translate(0.5, 0.0, 0.5);
    poseStack.mulPose(Axis.YP.rotationDegrees(baseYaw));
    poseStack.translate(-0.5, 0.0, -0.5);

    renderBakedWithItemRetex(frameModel, state, stack, poseStack, collector, packedLight, packedOverlay);

    poseStack.pushPose();
    // The panel turns about its hinge by 0 degrees, which is the closed pose.
    poseStack.translate(hingeX, 0f, hingeZ);
    poseStack.mulPose(Axis.YP.rotationDegrees(0f));
    poseStack.translate(-hingeX, 0f, -hingeZ);
    renderBakedWithItemRetex(panelModel, state, stack, poseStack, collector, packedLight, packedOverlay);

    // The handle transform is nested after the panel's and before its pop, so the handle inherits
    // the panel's hinge rotation. It then rolls about Z at (0.5, 1.03125, 0.28125).
    poseStack.translate(handlePx, handlePy, handlePz);
    poseStack.mulPose(Axis.ZP.rotationDegrees(0f));
    poseStack.translate(-handlePx, -handlePy, -handlePz);
    renderBakedWithItemRetex(handleModel, state, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.popPose();
  }

  private void renderSaloonClosed(
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    Block b = ((BlockItem) stack.getItem()).getBlock();
    if (!(b instanceof SaloonDoorBlock)) {
      return;
    }
    BlockState state = closedLowerHinged((AnimatedHingedDoorBlock) b);
    Direction facing = state.getValue(AnimatedHingedDoorBlock.FACING);
    DoorHingeSide hinge = state.getValue(AnimatedHingedDoorBlock.HINGE);
    // Swing angle for an input of 0 and a closed state.
    float swingDeg = SaloonDoorBlock.saloonRenderSwingDeg(0f, hinge, false);

    QuadModel doorModel = HiTechObjModels.quads(HiTechObjModels.SALOON_DOOR);
    final float dz = 0.03125f;
    final float hingeX = 0.46875f;
    final float hingeZ = 0.53f;
    float baseYaw = SaloonDoorBlock.welrotor12SaloonModelYawDegrees(facing);

    poseStack.pushPose();
    poseStack.translate(0.5, 0.0, 0.5);
    poseStack.mulPose(Axis.YP.rotationDegrees(baseYaw));
    poseStack.translate(-0.5, 0.0, -0.5);
    // A RIGHT hinge mirrors the single saloon model by turning it 180 degrees about the block
    // centre, so one model serves both hinge sides.
    if (hinge == DoorHingeSide.RIGHT) {
      poseStack.translate(0.5f, 0.0f, 0.5f);
      poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
      poseStack.translate(-0.5f, 0.0f, -0.5f);
    }
    poseStack.pushPose();
    // The leaf swings about (0.46875, 0, 0.53), applied after the facing yaw and any mirror, so
    // the pivot moves with them.
    poseStack.translate(hingeX, 0f, hingeZ);
    poseStack.mulPose(Axis.YP.rotationDegrees(swingDeg));
    poseStack.translate(-hingeX, 0f, -hingeZ);
    renderBakedWithItemRetex(doorModel, state, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.popPose();
  }

  private void renderCarriageClosed(
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // The stack's block is cast to AnimatedHingedDoorBlock without a type check, so this routine
    // expects a hinged door item.
    BlockState state = closedLowerHinged((AnimatedHingedDoorBlock) ((BlockItem) stack.getItem()).getBlock());
    Direction facing = state.getValue(AnimatedHingedDoorBlock.FACING);
    QuadModel leftModel = HiTechObjModels.quads(HiTechObjModels.BIG_DOOR_LEFT);
    QuadModel rightModel = HiTechObjModels.quads(HiTechObjModels.BIG_DOOR_RIGHT);
    float baseYaw = SlidingDoorBlock.hiTechObjYawDegrees(facing);
    // Two leaves pivot 2.875 blocks apart in x (0.5625 and 3.4375) at z 0.8125. Each turns by 0
    // degrees here, which is the closed pose.
    final float leftPivotX = 0.5625f;
    final float rightPivotX = 3.4375f;
    final float pivotZ = 0.8125f;

    poseStack.pushPose();
    poseStack.translate(0.5f, 0.0f, 0.5f);
    poseStack.mulPose(Axis.YP.rotationDegrees(baseYaw));
    poseStack.translate(-0.5f, 0.0f, -0.5f);

    poseStack.pushPose();
    poseStack.translate(leftPivotX, 0f, pivotZ);
    poseStack.mulPose(Axis.YP.rotationDegrees(0f));
    poseStack.translate(-leftPivotX, 0f, -pivotZ);
    renderBakedWithItemRetex(leftModel, state, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.pushPose();
    poseStack.translate(rightPivotX, 0f, pivotZ);
    poseStack.mulPose(Axis.YP.rotationDegrees(0f));
    poseStack.translate(-rightPivotX, 0f, -pivotZ);
    renderBakedWithItemRetex(rightModel, state, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.popPose();
  }

  private void renderMedievalClosed(
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // Same layout as the carriage preview, two leaves at x 0.5625 and 3.4375 pivoting at z 0.8125,
    // but with the medieval models.
    BlockState state = closedLowerHinged((AnimatedHingedDoorBlock) ((BlockItem) stack.getItem()).getBlock());
    Direction facing = state.getValue(AnimatedHingedDoorBlock.FACING);
    QuadModel leftModel = HiTechObjModels.quads(HiTechObjModels.BIG_DOOR_MEDIEVAL_LEFT);
    QuadModel rightModel = HiTechObjModels.quads(HiTechObjModels.BIG_DOOR_MEDIEVAL_RIGHT);
    float baseYaw = SlidingDoorBlock.hiTechObjYawDegrees(facing);
    final float leftPivotX = 0.5625f;
    final float rightPivotX = 3.4375f;
    final float pivotZ = 0.8125f;

    poseStack.pushPose();
    poseStack.translate(0.5f, 0.0f, 0.5f);
    poseStack.mulPose(Axis.YP.rotationDegrees(baseYaw));
    poseStack.translate(-0.5f, 0.0f, -0.5f);

    poseStack.pushPose();
    poseStack.translate(leftPivotX, 0f, pivotZ);
    poseStack.mulPose(Axis.YP.rotationDegrees(0f));
    poseStack.translate(-leftPivotX, 0f, -pivotZ);
    renderBakedWithItemRetex(leftModel, state, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.pushPose();
    poseStack.translate(rightPivotX, 0f, pivotZ);
    poseStack.mulPose(Axis.YP.rotationDegrees(0f));
    poseStack.translate(-rightPivotX, 0f, -pivotZ);
    renderBakedWithItemRetex(rightModel, state, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.popPose();
  }

  private void renderDoor3x3Closed(
      Door3x3Block doorBlock,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    BlockState state = closedLowerHinged(doorBlock);
    // Every 3x3 piece, top and bottom, is retextured against this single closed lower state.
    BlockState lower = state.setValue(AnimatedHingedDoorBlock.HALF, DoubleBlockHalf.LOWER).setValue(
        AnimatedHingedDoorBlock.OPEN, false);
    Direction facing = state.getValue(AnimatedHingedDoorBlock.FACING);
    Door3x3Kind kind = doorBlock.getKind();
    // Four model pieces are chosen by the door kind: left and right, each split into bottom and
    // top.
    QuadModel leftBot = HiTechObjModels.quads(HiTechObjModels.door3x3LeftBottom(kind));
    QuadModel leftTop = HiTechObjModels.quads(HiTechObjModels.door3x3LeftTop(kind));
    QuadModel rightBot = HiTechObjModels.quads(HiTechObjModels.door3x3RightBottom(kind));
    QuadModel rightTop = HiTechObjModels.quads(HiTechObjModels.door3x3RightTop(kind));
    float baseYaw = SlidingDoorBlock.hiTechObjYawDegrees(facing);
    final float leftPivotX = -0.40625f;
    final float rightPivotX = 1.40625f;
    final float pivotZ = 0.40625f;

    poseStack.pushPose();
    // The assembly x shift is applied after the facing yaw, so it moves along the rotated x axis
    // rather than world x.
    float asmX = SlidingDoorBlock.door3x3AssemblyModelXBlocks(facing);
    poseStack.translate(0.5f, 0.0f, 0.5f);
    poseStack.mulPose(Axis.YP.rotationDegrees(baseYaw));
    poseStack.translate(asmX, 0.0f, 0.0f);
    poseStack.translate(-0.5f, 0.0f, -0.5f);

    poseStack.pushPose();
    // The left leaf pivots at x -0.40625 and the right leaf at x 1.40625, both at z 0.40625,
    // turned by 0 degrees here.
    poseStack.translate(leftPivotX, 0f, pivotZ);
    poseStack.mulPose(Axis.YP.rotationDegrees(0f));
    poseStack.translate(-leftPivotX, 0f, -pivotZ);
    renderBakedWithItemRetex(leftBot, lower, stack, poseStack, collector, packedLight, packedOverlay);
    // Each top piece is drawn two blocks above its bottom piece within the same push, so the pop
    // removes the lift together with the pivot transform.
    poseStack.translate(0f, 2.0f, 0f);
    renderBakedWithItemRetex(leftTop, lower, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.pushPose();
    poseStack.translate(rightPivotX, 0f, pivotZ);
    poseStack.mulPose(Axis.YP.rotationDegrees(0f));
    poseStack.translate(-rightPivotX, 0f, -pivotZ);
    renderBakedWithItemRetex(rightBot, lower, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.translate(0f, 2.0f, 0f);
    renderBakedWithItemRetex(rightTop, lower, stack, poseStack, collector, packedLight, packedOverlay);
    poseStack.popPose();

    poseStack.popPose();
  }

  /**
   * Every sliding preview starts from this closed, south-facing lower-half state; callers change
   * HALF or the hinge from here.
   */
  private static BlockState closedLowerSliding(SlidingDoorBlock block) {
    return block
        .defaultBlockState()
        .setValue(SlidingDoorBlock.FACING, Direction.SOUTH)
        .setValue(SlidingDoorBlock.OPEN, false)
        .setValue(SlidingDoorBlock.HALF, DoubleBlockHalf.LOWER);
  }

  /**
   * The hinged counterpart of closedLowerSliding: south-facing, closed and lower half, with the
   * other properties at the block's defaults.
   */
  private static BlockState closedLowerHinged(AnimatedHingedDoorBlock block) {
    return block
        .defaultBlockState()
        .setValue(AnimatedHingedDoorBlock.FACING, Direction.SOUTH)
        .setValue(AnimatedHingedDoorBlock.OPEN, false)
        .setValue(AnimatedHingedDoorBlock.HALF, DoubleBlockHalf.LOWER);
  }

  /**
   * Renders the block state's quads retextured with the stack's factory materials.
   */
  private void renderBlockStateWithItemRetex(
      BlockState state,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // QuadModel.of turns the block state into the quad model that is then retextured.
    renderBakedWithItemRetex(QuadModel.of(state), state, stack, poseStack, collector, packedLight, packedOverlay);
  }

  private void renderBakedWithItemRetex(
      QuadModel model,
      BlockState state,
      ItemStack stack,
      PoseStack poseStack,
      SubmitNodeCollector collector,
      int packedLight,
      int packedOverlay) {
    // A null model, for example from a lookup that found no model, is skipped so the other parts
    // still render.
    if (model == null) {
      return;
    }
    // Materials are read from the stack on every call. The frame, top and bottom ids and their
    // mixed flags are passed in that order to the retexturer.
    DoorFactoryItemData.FactoryMaterials mat = DoorFactoryItemData.readMaterials(stack);
    RetexturedBakedModel retextured =
        CustomDoorRetexturer.retexture(
            model,
            state,
            mat.frameId(),
            mat.topId(),
            mat.bottomId(),
            mat.frameMixed(),
            mat.topMixed(),
            mat.bottomMixed());
    // Every preview part is drawn at the fixed SAMPLE position, so the real placement comes only
    // from the pose stack.
    retextured.renderDoorFactory(poseStack, collector, state, SAMPLE, null, packedLight, packedOverlay);
  }

  private static void hingePivotBlock01(Direction facing, DoorHingeSide hinge, float[] out) {
    // Copies only the first two entries, x and z of the hinge pivot, into the caller's array. The
    // caller must pass an array of at least length 2.
    float[] p = AnimatedHingedDoorBlock.hingePivot01(facing, hinge);
    out[0] = p[0];
    out[1] = p[1];
  }
}
