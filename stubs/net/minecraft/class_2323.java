// Stand-in for Minecraft's door block (intermediary class_2323): a two-high door with a hinge side,
// opened by redstone.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2323 extends class_2248 {
    /** FACING (horizontal). */
    public static final class_2753 field_10938 = class_2383.field_11177;
    /** OPEN. */
    public static final class_2746 field_10945 = class_2741.field_12537;
    /** HINGE. */
    public static final class_2754<class_2750> field_10941 = class_2741.field_12520;
    /** POWERED. */
    public static final class_2746 field_10940 = class_2741.field_12484;
    /** HALF (lower/upper). */
    public static final class_2754<class_2756> field_10946 = class_2741.field_12533;

    private static final class_265 NORTH_SIDE = class_2248.method_9541(0, 0, 13, 16, 16, 16);
    private static final class_265 SOUTH_SIDE = class_2248.method_9541(0, 0, 0, 16, 16, 3);
    private static final class_265 WEST_SIDE = class_2248.method_9541(13, 0, 0, 16, 16, 16);
    private static final class_265 EAST_SIDE = class_2248.method_9541(0, 0, 0, 3, 16, 16);

    private final class_8177 type;

    public class_2323(class_8177 type, class_4970.class_2251 properties) {
        super(properties);
        this.type = type;
        this.method_9590(this.field_10647.method_11664()
                .method_11657(field_10938, class_2350.field_11043)
                .method_11657(field_10945, false)
                .method_11657(field_10941, class_2750.field_12588)
                .method_11657(field_10940, false)
                .method_11657(field_10946, class_2756.field_12607));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10946, field_10938, field_10945, field_10941, field_10940);
    }

    /** The panel is 3 pixels thick; an open door turns a quarter away from its hinge. */
    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        class_2350 facing = state.method_11654(field_10938);
        boolean right = state.method_11654(field_10941) == class_2750.field_12586;
        class_2350 side = !state.method_11654(field_10945) ? facing : right ? facing.method_10160() : facing.method_10170();
        return switch (side) {
            case field_11043 -> NORTH_SIDE;
            case field_11035 -> SOUTH_SIDE;
            case field_11039 -> WEST_SIDE;
            default -> EAST_SIDE;
        };
    }

    /** Each half follows the other: a half whose partner is gone turns to air, and it copies the partner's values. */
    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 level,
            class_2338 pos, class_2338 neighborPos) {
        class_2756 half = state.method_11654(field_10946);
        boolean towardPartner = half == class_2756.field_12607 ? direction == class_2350.field_11036 : direction == class_2350.field_11033;
        if (towardPartner) {
            if (neighborState.method_27852(this) && neighborState.method_11654(field_10946) != half) {
                return neighborState.method_11657(field_10946, half);
            }
            return class_2246.field_10124.method_9564();
        }
        if (half == class_2756.field_12607 && direction == class_2350.field_11033 && !state.method_26184(level, pos)) {
            return class_2246.field_10124.method_9564();
        }
        return state;
    }

    /** Placement needs room for the upper half; the door faces the way the player looks and opens if powered. */
    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 pos = context.method_8037();
        class_1937 level = context.method_8045();
        if (pos.method_10264() >= level.method_31600() - 1 || !level.method_8320(pos.method_10084()).method_26166(context)) {
            return null;
        }
        boolean powered = level.method_49803(pos) || level.method_49803(pos.method_10084());
        class_2350 facing = context.method_8042();
        return this.method_9564()
                .method_11657(field_10938, facing)
                .method_11657(field_10941, hingeFor(context, level, pos, facing))
                .method_11657(field_10940, powered)
                .method_11657(field_10945, powered)
                .method_11657(field_10946, class_2756.field_12607);
    }

    /**
     * Hinge: pairs with a door beside it (door on the left side gives a right hinge and the reverse),
     * otherwise the hinge goes to the half of the block the player clicked.
     */
    private class_2750 hingeFor(class_1750 context, class_1937 level, class_2338 pos, class_2350 facing) {
        class_2350 leftSide = facing.method_10160();
        class_2350 rightSide = facing.method_10170();
        boolean doorLeft = isLowerDoor(level.method_8320(pos.method_10093(leftSide)));
        boolean doorRight = isLowerDoor(level.method_8320(pos.method_10093(rightSide)));
        // Solid blocks beside the door play no part here, unlike Minecraft, which also counts full
        // blocks on each side, the upper half included, before falling back to the click.
        if (doorLeft != doorRight) {
            return doorLeft ? class_2750.field_12586 : class_2750.field_12588;
        }
        class_243 hit = context.method_17698();
        double towardRight = (hit.field_1352 - pos.method_10263() - 0.5) * rightSide.method_10148()
                + (hit.field_1350 - pos.method_10260() - 0.5) * rightSide.method_10165();
        return towardRight > 0 ? class_2750.field_12586 : class_2750.field_12588;
    }

    private boolean isLowerDoor(class_2680 state) {
        return state.method_27852(this) && state.method_11654(field_10946) == class_2756.field_12607;
    }

    /** Puts the upper half above the placed lower half. */
    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        level.method_8652(pos.method_10084(), state.method_11657(field_10946, class_2756.field_12609), 3);
    }

    /** The lower half stands on a sturdy top face; the upper half on its lower half. */
    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2338 below = pos.method_10074();
        class_2680 belowState = level.method_8320(below);
        return state.method_11654(field_10946) == class_2756.field_12607
                ? belowState.method_26206(level, below, class_2350.field_11036)
                : belowState.method_27852(this);
    }

    /** Only the lower half drops the door. */
    @Override
    boolean dropsWhenBroken(class_2680 state) {
        return super.dropsWhenBroken(state) && state.method_11654(field_10946) == class_2756.field_12607;
    }

    /** Redstone: either half being powered opens the door, losing power closes it. */
    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos,
            boolean movedByPiston) {
        class_2338 partner = state.method_11654(field_10946) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
        boolean powered = level.method_49803(pos) || level.method_49803(partner);
        if (block != this && powered != state.method_11654(field_10940)) {
            if (powered != state.method_11654(field_10945)) {
                // No game event is sent here, unlike Minecraft, which also emits a block open or
                // close event when the door changes.
                playSound(null, level, pos, powered);
            }
            level.method_8652(pos, state.method_11657(field_10940, powered).method_11657(field_10945, powered), 2);
        }
    }

    // The block set type only carries a name here: "iron" doors sound like metal.
    private void playSound(@Nullable class_1657 player, class_1937 level, class_2338 pos, boolean open) {
        boolean iron = "iron".equals(type.name());
        class_3414 sound = open ? (iron ? class_3417.field_14567 : class_3417.field_14664) : (iron ? class_3417.field_14819 : class_3417.field_14541);
        level.method_8396(player, pos, sound, class_3419.field_15245, 1.0F, level.field_9229.method_43057() * 0.1F + 0.9F);
    }
}
