/*
 * Hooks the start of each neighbor-update broadcast from a level and forwards the level and source
 * position to the pulse bridge, before any neighbor reacts.
 */
package com.norrenor.malisisdoorsreforged.mixin;

import com.norrenor.malisisdoorsreforged.NeighborNotifyPulseBridge;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1937.class)
public abstract class MixinLevelNeighborNotify {
  /**
   * The notifying block argument is ignored.
   */
  @Inject(method = "method_8452", at = @At("HEAD"))
  private void malisisdoorreborn$onNeighborNotify(class_2338 pos, class_2248 block, CallbackInfo ci) {
    NeighborNotifyPulseBridge.onNeighborNotify((class_1937) (Object) this, pos);
  }
}
