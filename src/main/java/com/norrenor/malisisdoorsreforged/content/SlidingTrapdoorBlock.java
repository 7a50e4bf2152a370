/*
 * Defines a trapdoor whose open outline is its closed panel shifted sideways by a distance that
 * grows with the animation progress, while an open panel has no collision. The outline reads the
 * progress from the level at each query, so it follows the block entity's ticking, which is wired
 * up only for the sliding-door block entity type. Opening and closing use the space-door sounds
 * and the same animation rate.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_3414;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * Sliding trapdoor (space door). While opening, the panel's outline slides away from its facing
 * according to the animation progress; an open trapdoor has no collision.
 */
public final class SlidingTrapdoorBlock extends AnimatedTrapdoorBlock {
  /**
   * Panel thickness as a fraction of a block; times 16 it gives 3 pixels, the height of both
   * closed shapes.
   */
  private static final double PANEL_THICKNESS_BLOCKS = 0.1875D;

  /**
   * Full slide distance in blocks, 13/16, so at full progress 3/16 of the panel outline still lies
   * within the block space.
   */
  public static final float SLIDE_BLOCKS = 0.8125F;

  private static final class_265 CLOSED_BOTTOM_LOCAL = class_2248.method_9541(0, 0, 0, 16, PANEL_THICKNESS_BLOCKS * 16.0, 16);
  private static final class_265 CLOSED_TOP_LOCAL = class_2248.method_9541(0, 16 - PANEL_THICKNESS_BLOCKS * 16.0, 0, 16, 16, 16);

  public SlidingTrapdoorBlock(class_4970.class_2251 properties, boolean redstoneOnly, boolean ironSounds) {
    super(properties, redstoneOnly, ironSounds);
  }

  @Override
  protected class_3414 getOpenSound() {
    return com.norrenor.malisisdoorsreforged.WelrotorDoorReborn.SPACE_DOOR_OPEN.get();
  }

  @Override
  protected class_3414 getCloseSound() {
    return com.norrenor.malisisdoorsreforged.WelrotorDoorReborn.SPACE_DOOR_CLOSE.get();
  }

  /**
   * Looks up the current state at pos instead of taking one as a parameter, then defers to the
   * inherited three-argument reader.
   */
  private static float readAnimProgress(class_1922 level, class_2338 pos) {
    return AnimatedTrapdoorBlock.readAnimProgress(level, pos, level.method_8320(pos));
  }

  @Override
  public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
    if (state.method_11654(OPEN)) {
      // Worked case: progress 0.5 gives t = 0.8125 * 0.5 = 0.40625 blocks, and the direction's
      // unit offsets put t onto the matching axis.
      float p = readAnimProgress(level, pos);
      float t = SLIDE_BLOCKS * p;
      class_2350 facing = state.method_11654(FACING);
      class_2350 into = facing.method_10153();
      class_265 closed = state.method_11654(HALF) == class_2760.field_12619 ? CLOSED_TOP_LOCAL : CLOSED_BOTTOM_LOCAL;
      return closed.method_1096(into.method_10148() * t, into.method_10164() * t, into.method_10165() * t);
    }
    return state.method_11654(HALF) == class_2760.field_12619 ? CLOSED_TOP_LOCAL : CLOSED_BOTTOM_LOCAL;
  }

  @Override
  public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
    if (state.method_11654(OPEN)) {
      return class_259.method_1073();
    }
    return super.method_9549(state, level, pos, context);
  }

  @Override
  protected float getAnimationSpeedOpen() {
    return 0.12F;
  }

  @Override
  protected float getAnimationSpeedClose() {
    return 0.12F;
  }

  @Override
  @Nullable
  public <T extends class_2586> class_5558<T> method_31645(
      class_1937 level,
      class_2680 state,
      class_2591<T> type
  ) {
    if (type == WelrotorDoorReborn.SLIDING_DOOR_BE.get()) {
      return (lvl, p, st, be) -> SlidingDoorBlockEntity.tick(lvl, p, st, (SlidingDoorBlockEntity) be);
    }
    return null;
  }
}
