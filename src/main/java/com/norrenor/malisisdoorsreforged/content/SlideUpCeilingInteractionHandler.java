package com.norrenor.malisisdoorsreforged.content;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3965;
import net.minecraft.class_9062;

/**
 * Server-side use-block hook: a click on a block 2-6 above the lower half of an open slide-up or
 * garage door, in the same column, is dispatched to that door's
 * {@link SlidingDoorBlock#method_55765 useItemOn}. Everything else passes through.
 */
public final class SlideUpCeilingInteractionHandler {

    private SlideUpCeilingInteractionHandler() {}

    public static void register() {
        UseBlockCallback.EVENT.register(SlideUpCeilingInteractionHandler::onUseBlock);
    }

    private static class_1269 onUseBlock(class_1657 player, class_1937 level, class_1268 hand, class_3965 hitResult) {
        // Client returns pass so the server alone dispatches to the door.
        if (level.method_8608()) {
            return class_1269.field_5811;
        }
        class_2338 hitPos = hitResult.method_17777();
        class_2680 hitState = level.method_8320(hitPos);
        // Clicks on the slide-up / garage door itself are handled by the block.
        if (hitState.method_26204() instanceof SlidingDoorBlock slidingHit
                && (slidingHit.movementTypeAt(level, hitPos, hitState) == SlidingDoorBlock.MovementType.SLIDE_UP
                    || slidingHit.movementTypeAt(level, hitPos, hitState) == SlidingDoorBlock.MovementType.GARAGE)) {
            // Slide-up and garage doors handle clicks on themselves; dispatching here too would
            // toggle twice.
            return class_1269.field_5811;
        }
        // Walk down to find a slide-up door below the hit block (within 8 blocks).
        class_2338 cursor = hitPos;
        // Scans at most 8 blocks down, skipping non-door blocks and upper halves until the first
        // lower half of a slide-up or garage door.
        for (int i = 0; i < 8; i++) {
            cursor = cursor.method_10074();
            class_2680 s = level.method_8320(cursor);
            if (!(s.method_26204() instanceof SlidingDoorBlock sd)
                    || (sd.movementTypeAt(level, cursor, s) != SlidingDoorBlock.MovementType.SLIDE_UP
                        && sd.movementTypeAt(level, cursor, s) != SlidingDoorBlock.MovementType.GARAGE)
                    || s.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609) {
                continue;
            }
            // Any further non-lower half value means the state is not usable, so the click passes.
            if (s.method_11654(SlidingDoorBlock.HALF) != class_2756.field_12607) {
                return class_1269.field_5811;
            }
            // Only an open door is raised into the space above; a closed door leaves the hit block
            // unrelated.
            if (!s.method_11654(SlidingDoorBlock.OPEN)) {
                return class_1269.field_5811;
            }
            // Column-y check: hit must be 2-6 above the lower half.
            int dy = hitPos.method_10264() - cursor.method_10264();
            // A gap of 2 to 6 covers where the raised panel sits; 1 would be the door's own upper
            // half.
            if (dy < 2 || dy > 6) {
                return class_1269.field_5811;
            }
            // Column-xz check: same horizontal column as the lower door.
            if (hitPos.method_10263() != cursor.method_10263() || hitPos.method_10260() != cursor.method_10260()) {
                return class_1269.field_5811;
            }
            // Dispatch directly to the lower door.
            class_1799 stack = player.method_5998(hand);
            class_9062 ir = sd.method_55765(stack, s, level, cursor, player, hand, hitResult);
            // A pass-to-default result from the door maps to pass so vanilla handling continues.
            if (ir == class_9062.field_47731) {
                return class_1269.field_5811;
            }
            return toInteractionResult(ir);
        }
        return class_1269.field_5811;
    }

    /** Maps an item interaction result to the callback's result; anything unmapped passes. */
    private static class_1269 toInteractionResult(class_9062 ir) {
        if (ir == class_9062.field_47728) {
            return class_1269.field_5812;
        }
        if (ir == class_9062.field_47729) {
            return class_1269.field_21466;
        }
        if (ir == class_9062.field_47733) {
            return class_1269.field_5814;
        }
        return class_1269.field_5811;
    }
}
