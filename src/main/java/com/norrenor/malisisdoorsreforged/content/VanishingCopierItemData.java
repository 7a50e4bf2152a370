/*
 * Keeps the copier's settings in a compound under ROOT inside the stack's custom data: key m holds
 * a six-bit direction mask, d a delay of 0 to 40, and f a facade block id string. Readers fetch
 * the compound with getOrCreateRoot and fall back to defaults when a key is missing. Setters
 * change that compound and hand it to writeRoot, which stores it back on the stack.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.Optional;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * NBT on {@link WelrotorDoorReborn#VANISHING_COPIER} item stacks.
 */
public final class VanishingCopierItemData {
    public static final String ROOT = "WelrotorVanishingCopier";

    private static final String MASK = "m";
    private static final String DELAY = "d";
    private static final String FACADE_BLOCK = "f";

    private VanishingCopierItemData() {
    }

    /**
     * A stack with no copier compound yields an empty one, so callers see defaults.
     */
    public static class_2487 getOrCreateRoot(class_1799 stack) {
        class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        if (!root.method_10545(ROOT)) {
            root.method_10566(ROOT, new class_2487());
        }
        return root.method_10562(ROOT);
    }

    /**
     * Replaces only the ROOT entry and stores the data back, keeping any other custom keys.
     */
    public static void writeRoot(class_1799 stack, class_2487 copierTag) {
        class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        root.method_10566(ROOT, copierTag);
        class_9279.method_57453(class_9334.field_49628, stack, root);
    }

    public static int getMask(class_1799 stack) {
        class_2487 t = getOrCreateRoot(stack);
        if (!t.method_10545(MASK)) {
            // With no mask stored, all six directions are on: 0b111111 is 63.
            return 0b111111;
        }
        // Only the low six bits are kept; for example 70 (0b1000110) gives 6.
        return t.method_10550(MASK) & 0b111111;
    }

    public static int getDelay(class_1799 stack) {
        class_2487 t = getOrCreateRoot(stack);
        if (!t.method_10545(DELAY)) {
            return 0;
        }
        // Clamped to 0..40; for example 55 gives 40 and -3 gives 0.
        return Math.max(0, Math.min(40, t.method_10550(DELAY)));
    }

    /**
     * Gives each of the six directions its own bit, 0 to 5, in the mask.
     */
    private static int dirMaskBit(class_2350 d) {
        return switch (d) {
            case field_11033 -> 0;
            case field_11036 -> 1;
            case field_11043 -> 2;
            case field_11035 -> 3;
            case field_11039 -> 4;
            case field_11034 -> 5;
        };
    }

    /** For menu preview/GUI only — does not modify stored NBT. */
    public static class_1799 facadeItemForMenu(class_1799 copierStack) {
        // Returns the empty stack when no id is stored, the id is unknown or air, or the block has
        // no block item.
        Optional<class_2960> idOpt = getFacadeBlockId(copierStack);
        if (idOpt.isEmpty()) {
            return class_1799.field_8037;
        }
        class_2248 b = class_7923.field_41175.method_10223(idOpt.get());
        if (b == null || b == class_2246.field_10124) {
            return class_1799.field_8037;
        }
        if (b.method_8389() instanceof class_1747 bi) {
            return new class_1799(bi, 1);
        }
        return class_1799.field_8037;
    }

    public static Optional<class_2960> getFacadeBlockId(class_1799 stack) {
        class_2487 t = getOrCreateRoot(stack);
        if (!t.method_10545(FACADE_BLOCK)) {
            return Optional.empty();
        }
        // The string is parsed as an id without checking that it names a registered block; callers
        // check that.
        return Optional.of(class_2960.method_60654(t.method_10558(FACADE_BLOCK)));
    }

    /**
     * Values are clamped the same way the getters clamp them on reading.
     */
    public static void setMaskDelay(class_1799 stack, int mask, int delay) {
        class_2487 t = getOrCreateRoot(stack);
        t.method_10569(MASK, mask & 0b111111);
        t.method_10569(DELAY, Math.max(0, Math.min(delay, 40)));
        writeRoot(stack, t);
    }

    /** Sets the facade template; {@code null} or air clears it. */
    public static void setFacadeTemplateBlock(class_1799 stack, class_2960 blockIdOrNull) {
        class_2487 t = getOrCreateRoot(stack);
        // Air's id counts as clearing, the same as null.
        if (blockIdOrNull == null || blockIdOrNull.equals(class_7923.field_41175.method_10221(class_2246.field_10124))) {
            t.method_10551(FACADE_BLOCK);
        } else {
            t.method_10582(FACADE_BLOCK, blockIdOrNull.toString());
        }
        writeRoot(stack, t);
    }

    public static boolean isCopier(class_1799 stack) {
        // True only for stacks of the registered copier item.
        return stack.method_31574(WelrotorDoorReborn.VANISHING_COPIER.get());
    }

    public static class_2561 facadeTemplateLabel(class_1799 stack) {
        Optional<class_2960> id = getFacadeBlockId(stack);
        if (id.isEmpty()) {
            // Missing, unknown and air ids all fall back to the no-template label.
            return class_2561.method_43471("gui.malisisdoorreborn.vanishing_copier.no_block_template");
        }
        class_2248 b = class_7923.field_41175.method_10223(id.get());
        if (b == null || b == class_2246.field_10124) {
            return class_2561.method_43471("gui.malisisdoorreborn.vanishing_copier.no_block_template");
        }
        return class_2561.method_43471(b.method_9539());
    }

    public static void copyFromDiamondFrame(class_1799 stack, VanishingFrameBlockEntity be) {
        int mask = 0;
        for (class_2350 d : class_2350.values()) {
            if (be.getDiamondPropagatesDirection(d)) {
                // For example a frame that propagates only through the directions with bits 0 and
                // 5 gives 1 | 32 = 33.
                mask |= 1 << dirMaskBit(d);
            }
        }
        class_2487 t = getOrCreateRoot(stack);
        t.method_10569(MASK, mask & 0b111111);
        // The delay is written as the frame reports it; getDelay clamps it when read.
        t.method_10569(DELAY, be.getDiamondDelayTicks());
        class_2680 facadeState = be.getFacade();
        // An air facade removes the key, so getFacadeBlockId then reports none.
        if (facadeState.method_26215()) {
            t.method_10551(FACADE_BLOCK);
        } else {
            t.method_10582(FACADE_BLOCK, class_7923.field_41175.method_10221(facadeState.method_26204()).toString());
        }
        writeRoot(stack, t);
    }
}
