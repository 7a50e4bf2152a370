/*
 * Door block that places with a configured hinge side. If a matching door already stands beside
 * the placement spot, it keeps the hinge computed by the parent class instead, so the two leaves
 * can mirror each other.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_4970;
import net.minecraft.class_8177;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Vanilla-style door with a fixed hinge side.</p>
 *
 * <p>The forced hinge is skipped when the door is placed next to a matching door, so double doors still pair up.</p>
 */
public class FixedHingeDoorBlock extends class_2323 {
    private final class_2750 forcedHinge;

    public FixedHingeDoorBlock(class_8177 blockSetType, class_4970.class_2251 properties, class_2750 forcedHinge) {
        super(blockSetType, properties);
        this.forcedHinge = forcedHinge;
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        // A null state from the parent, which means the door cannot be placed, is returned
        // unchanged.
        class_2680 state = super.method_9605(context);
        if (state == null) {
            return null;
        }

        if (hasDoubleDoorNeighbor(context.method_8045(), context.method_8037(), state)) {
            return state;
        }

        return state.method_11657(field_10941, this.forcedHinge);
    }

    /**
     * Checks the sideways neighbour on each side of the facing at the lower position; a match on
     * either side is enough.
     */
    private static boolean hasDoubleDoorNeighbor(class_1937 level, class_2338 lower, class_2680 state) {
        class_2350 facing = state.method_11654(field_10938);
        return FactoryDoorPlacement.isMatchingDoorLower(level, lower.method_10093(facing.method_10170()), facing) ||
                FactoryDoorPlacement.isMatchingDoorLower(level, lower.method_10093(facing.method_10160()), facing);
    }
}
