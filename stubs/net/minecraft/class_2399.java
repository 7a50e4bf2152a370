// Stand-in for Minecraft's ladder block (intermediary class_2399): a thin plate against the wall behind it.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2399 extends class_2248 implements class_3737 {
    private static final class_2753 FACING = class_2383.field_11177;
    private static final class_2746 WATERLOGGED = class_2741.field_12508;

    public class_2399(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043).method_11657(WATERLOGGED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, WATERLOGGED);
    }

    /** A 3-pixel plate on the side opposite FACING (the wall it hangs on). */
    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return switch (state.method_11654(FACING)) {
            case field_11043 -> class_2248.method_9541(0, 0, 13, 16, 16, 16);
            case field_11035 -> class_2248.method_9541(0, 0, 0, 16, 16, 3);
            case field_11039 -> class_2248.method_9541(13, 0, 0, 16, 16, 16);
            default -> class_2248.method_9541(0, 0, 0, 3, 16, 16);
        };
    }

    /** Survives while the wall behind it has a sturdy face towards it. */
    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2350 facing = state.method_11654(FACING);
        class_2338 wall = pos.method_10093(facing.method_10153());
        return level.method_8320(wall).method_26206(level, wall, facing);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 level,
            class_2338 pos, class_2338 neighborPos) {
        // Unlike Minecraft, a waterlogged ladder schedules no water tick here; only losing the
        // wall behind it changes the state.
        if (direction.method_10153() == state.method_11654(FACING) && !state.method_26184(level, pos)) {
            return class_2246.field_10124.method_9564();
        }
        return state;
    }

    /** Hangs on the clicked face when that is a wall; otherwise on the first horizontal wall that holds it. */
    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_1937 level = context.method_8045();
        class_2338 pos = context.method_8037();
        boolean water = level.method_8316(pos).method_15772() == class_3612.field_15910;
        class_2680 base = this.method_9564().method_11657(WATERLOGGED, water);
        class_2350 clicked = context.method_8038();
        if (clicked.method_10166().method_10179()) {
            class_2680 state = base.method_11657(FACING, clicked);
            if (state.method_26184(level, pos)) return state;
        }
        // Minecraft tries the horizontal directions in the order the player looks, not this fixed
        // north, east, south, west order.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_2680 state = base.method_11657(FACING, d);
            if (state.method_26184(level, pos)) return state;
        }
        return null;
    }

    @Override
    protected class_3610 method_9545(class_2680 state) {
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }
}
