/*
 * Both injections run at the head of piston methods: one overrides the movability check, the other
 * feeds the data mover.
 */
package com.norrenor.malisisdoorsreforged.mixin;

import com.norrenor.malisisdoorsreforged.content.MixedBlock;
import com.norrenor.malisisdoorsreforged.content.MixedBlockPistonDataMover;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2665;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets pistons move {@link MixedBlock}s, and hands the blocks about to be moved to
 * {@link MixedBlockPistonDataMover} before the move happens.
 */
@Mixin(class_2665.class)
public class MixinPistonBaseBlock {
  /**
   * Setting a return value cancels the vanilla check, so a mixed block counts as movable whatever
   * the direction, position or destination flag; other blocks fall through unchanged.
   */
  @Inject(method = "method_11484", at = @At("HEAD"), cancellable = true)
  private static void malisisdoorreborn$allowMixedBlock(
      class_2680 state, class_1937 level, class_2338 pos, class_2350 dir, boolean allowDest, class_2350 frontDirection,
      CallbackInfoReturnable<Boolean> cir) {
    if (state.method_26204() instanceof MixedBlock) {
      cir.setReturnValue(true);
    }
  }

  /**
   * Runs at the start of every move attempt, extending or retracting, before the piston has
   * gathered or removed any blocks and whether or not the move later succeeds.
   */
  @Inject(method = "method_11481", at = @At("HEAD"))
  private void malisisdoorreborn$saveMixedBeforeMove(
      class_1937 level, class_2338 pos, class_2350 direction, boolean extending, CallbackInfoReturnable<Boolean> cir) {
    MixedBlockPistonDataMover.onMoveBlocks(level, pos, direction, extending);
  }
}
