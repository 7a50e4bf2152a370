/*
 * Lets a fence gate copy its surroundings: findCamoState samples the blocks on both sides of the
 * gate, along the sideways direction method_10170 derives from its facing and the opposite one. It
 * returns that block state only when both sides hold the same state and neither is air.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

public final class CamoFenceGateBlock extends AnimatedFenceGateBlock {
    public CamoFenceGateBlock(class_4970.class_2251 properties) {
        super(properties, false, false);
    }

    @Nullable
    public static class_2680 findCamoState(class_1922 level, class_2338 pos, class_2680 state) {
        if (!(state.method_26204() instanceof CamoFenceGateBlock)) {
            return null;
        }
        class_2350 dir = state.method_11654(FACING).method_10170();
        class_2680 side1 = sampleSide(level, pos, state, dir);
        if (side1 == null || side1.method_26215()) {
            return null;
        }
        class_2680 side2 = sampleSide(level, pos, state, dir.method_10153());
        if (side2 == null || side2.method_26215()) {
            return null;
        }
        if (!side1.equals(side2)) {
            return null;
        }
        return side1;
    }

    /**
     * If the adjacent block is the same gate block on the same facing axis, such as the other leaf
     * of a double gate, the block one step further out is sampled instead; only one gate is
     * skipped.
     */
    private static class_2680 sampleSide(class_1922 level, class_2338 pos, class_2680 state, class_2350 dir) {
        class_2338 p = pos.method_10093(dir);
        class_2680 s = level.method_8320(p);
        if (isMatchingDoubleGate(state, s)) {
            p = p.method_10093(dir);
            s = level.method_8320(p);
        }
        return s;
    }

    /**
     * Compares axes rather than directions, so gates facing opposite ways still count as a pair.
     */
    private static boolean isMatchingDoubleGate(class_2680 self, class_2680 other) {
        return other.method_26204() == self.method_26204()
                && other.method_28498(FACING)
                && other.method_11654(FACING).method_10166()
                == self.method_11654(FACING).method_10166();
    }
}
