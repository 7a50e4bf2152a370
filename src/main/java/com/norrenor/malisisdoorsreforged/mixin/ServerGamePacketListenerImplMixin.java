/*
 * Redirects the first subtraction of the block center from the hit location in the server's
 * method_12046, so that clicks on wide animated doors pass the server's check. The delta is
 * computed as before. If the block at the center is a HiTechWingBlock, or a SlidingDoorBlock whose
 * movement type there is one of five kinds, each axis is clamped to just under plus or minus one.
 * Other blocks, or a null player or level, get the raw delta.
 */
package com.norrenor.malisisdoorsreforged.mixin;

import com.norrenor.malisisdoorsreforged.content.HiTechWingBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_3244.class)
public abstract class ServerGamePacketListenerImplMixin {

    /**
     * Ordinal 0 limits this to the first method_1020 call in that method.
     */
    @Redirect(
            method = "method_12046",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_243;method_1020(Lnet/minecraft/class_243;)Lnet/minecraft/class_243;",
                    ordinal = 0))
    private class_243 malisisdoor$clampHitDeltaForAnimatedSlidingDoor(class_243 hitLocation, class_243 blockCenter) {
        class_243 delta = hitLocation.method_1020(blockCenter);

        final class_3244 self = (class_3244) (Object) this;
        final class_3222 player = self.field_14140;
        if (player == null || player.method_37908() == null) {
            return delta;
        }

        // Floors the center's coordinates; for example, (10.5, 64.5, -3.5) gives (10, 64, -4).
        final class_2338 pos = class_2338.method_49637(blockCenter.field_1352, blockCenter.field_1351, blockCenter.field_1350);
        final class_2680 state = player.method_37908().method_8320(pos);
        final boolean wideAnimated = state.method_26204() instanceof SlidingDoorBlock || state.method_26204() instanceof HiTechWingBlock;
        if (!wideAnimated) {
            return delta;
        }

        // A null here means the block is a HiTechWingBlock, which is clamped without checking a
        // movement type.
        final SlidingDoorBlock sliding = state.method_26204() instanceof SlidingDoorBlock s ? s : null;

        // Clamp the hit delta to just inside the unit range so the server's bounds check accepts it.
        final double lim = 0.9999999;

        if (sliding == null) {
            return new class_243(
                    class_3532.method_15350(delta.field_1352, -lim, lim),
                    class_3532.method_15350(delta.field_1351, -lim, lim),
                    class_3532.method_15350(delta.field_1350, -lim, lim)
            );
        }

        final SlidingDoorBlock.MovementType mt = sliding.movementTypeAt(player.method_37908(), pos, state);
        // Only these five movement types are clamped, and any other type keeps the raw delta. For
        // example, x 1.4 becomes 0.9999999, -2.0 becomes -0.9999999, and 0.3 stays as it is.
        if (mt == SlidingDoorBlock.MovementType.SLIDE_UP
                || mt == SlidingDoorBlock.MovementType.GARAGE
                || mt == SlidingDoorBlock.MovementType.SPLIT_VERTICAL
                || mt == SlidingDoorBlock.MovementType.SPLIT_HORIZONTAL
                || mt == SlidingDoorBlock.MovementType.HITECH) {
            return new class_243(
                    class_3532.method_15350(delta.field_1352, -lim, lim),
                    class_3532.method_15350(delta.field_1351, -lim, lim),
                    class_3532.method_15350(delta.field_1350, -lim, lim)
            );
        }
        return delta;
    }
}
