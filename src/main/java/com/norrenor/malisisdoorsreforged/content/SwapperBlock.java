/*
 * Defines a block that, on each change of redstone power in either direction, records the new
 * level in its POWERED property and, on the server only, plays a sound and asks its block entity
 * to swap. The block entity holds stored states, which are dropped when this block is replaced by
 * a different block. No ticker is supplied, so all work happens in response to neighbor updates.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class SwapperBlock extends class_2248 implements class_2343 {
  public static final class_2753 FACING = class_2741.field_12525;
  public static final class_2746 POWERED = class_2741.field_12484;

  public SwapperBlock(class_4970.class_2251 properties) {
    super(properties);
    this.method_9590(this.method_9564().method_11657(FACING, class_2350.field_11043).method_11657(POWERED, false));
  }

  @Override
  public class_2464 method_9604(class_2680 state) {
    return class_2464.field_11458;
  }

  @Override
  protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    builder.method_11667(FACING, POWERED);
  }

  @Nullable
  @Override
  public class_2680 method_9605(class_1750 context) {
    // Face toward the placing player.
    class_2350 facing = context.method_7715().method_10153();
    // Seeding POWERED from the current power keeps a block placed onto a powered spot from
    // swapping on its first neighbor update.
    boolean powered = context.method_8045().method_49803(context.method_8037());
    return this.method_9564().method_11657(FACING, facing).method_11657(POWERED, powered);
  }

  @Override
  public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighborBlock, class_2338 neighborPos, boolean movedByPiston) {
    super.method_9612(state, level, pos, neighborBlock, neighborPos, movedByPiston);
    boolean poweredNow = level.method_49803(pos);
    boolean poweredBefore = state.method_11654(POWERED);
    // Only an edge counts: repeated updates at the same power level return here, so swap runs once
    // per rising and once per falling edge.
    if (poweredNow == poweredBefore) {
      return;
    }
    // The property is written before the swap; flag 3 notifies neighbors and sends the change to
    // clients.
    level.method_8652(pos, state.method_11657(POWERED, poweredNow), 3);
    if (level instanceof class_3218 serverLevel) {
      serverLevel.method_8396(null, pos, WelrotorDoorReborn.VANISHING_FRAME_ACTIVATE.get(), class_3419.field_15245, 0.3f, 0.5f);
      class_2586 be = serverLevel.method_8321(pos);
      if (be instanceof SwapperBlockEntity swapper) {
        swapper.swap();
      }
    }
  }

  @Override
  public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
    // Comparing blocks rather than states skips the drop when only FACING or POWERED change, as
    // the power write above does.
    if (state.method_26204() != newState.method_26204()) {
      class_2586 be = level.method_8321(pos);
      if (be instanceof SwapperBlockEntity swapper) {
        swapper.dropStoredStates();
      }
    }
    super.method_9536(state, level, pos, newState, movedByPiston);
  }

  @Nullable
  @Override
  public class_2586 method_10123(class_2338 pos, class_2680 state) {
    return new SwapperBlockEntity(pos, state);
  }

  @Nullable
  @Override
  public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
    return null;
  }
}
