// Stand-in for Minecraft's piston base block (intermediary class_2665): extends on a rising signal and retracts on a falling one (no head block).
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;

public class class_2665 extends class_2318 {
    /** EXTENDED: pushed out; the cell in front stays empty while extended, as there is no head block. */
    private static final class_2746 EXTENDED = class_2746.method_11825("extended");
    private final boolean sticky;

    public class_2665(boolean sticky, class_4970.class_2251 properties) {
        super(properties);
        this.sticky = sticky;
        this.method_9590(this.field_10647.method_11664().method_11657(field_10927, class_2350.field_11043).method_11657(EXTENDED, false));
    }

    @Override
    protected MapCodec<? extends class_2318> method_53969() {
        return method_54094(properties -> new class_2665(sticky, properties));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10927, EXTENDED);
    }

    /** Faces the player who places it (the opposite of where they look). */
    @Override
    public class_2680 method_9605(class_1750 context) {
        return this.method_9564().method_11657(field_10927, context.method_7715().method_10153());
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos, boolean moved) {
        if (!level.method_8608()) checkIfExtend(level, pos, state);
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean moved) {
        if (!oldState.method_27852(this) && !level.method_8608()) checkIfExtend(level, pos, state);
    }

    /**
     * A signal from any side but the front, into its own cell from below, or into the cell above it from any
     * side but below extends it when the blocks in front can move; when the signal goes it retracts, and a
     * sticky piston pulls the block two cells ahead back by one. The state changes before the move, so the
     * neighbour updates of the move do not start it again.
     */
    private void checkIfExtend(class_1937 level, class_2338 pos, class_2680 state) {
        class_2350 facing = state.method_11654(field_10927);
        boolean signal = level.method_49807(pos, class_2350.field_11033);
        for (class_2350 d : class_2350.values()) {
            signal |= d != facing && level.method_49807(pos.method_10093(d), d)
                    || d != class_2350.field_11033 && level.method_49807(pos.method_10084().method_10093(d), d);
        }
        boolean extended = state.method_11654(EXTENDED);
        // The move runs at once inside this neighbour update, unlike Minecraft, which queues a
        // block event and animates the move through moving-piston blocks.
        if (signal && !extended && new class_2674(level, pos, facing, true).method_11537()) {
            level.method_8652(pos, state.method_11657(EXTENDED, true), 2 | 64);
            method_11481(level, pos, facing, true);
        } else if (!signal && extended) {
            level.method_8652(pos, state.method_11657(EXTENDED, false), 2 | 64);
            if (sticky) method_11481(level, pos, facing, false);
        }
    }

    /**
     * isPushable: air always; nothing outside the build height or past its edge; no unbreakable
     * block and no block with a block entity; replaceable blocks only when they may be destroyed.
     */
    public static boolean method_11484(class_2680 state, class_1937 level, class_2338 pos, class_2350 direction,
            boolean allowDestroy, class_2350 pistonFacing) {
        int y = pos.method_10264();
        if (y < level.method_31607() || y >= level.method_31600()) return false;
        if (state.method_26215()) return true;
        if (direction == class_2350.field_11033 && y == level.method_31607()) return false;
        if (direction == class_2350.field_11036 && y == level.method_31600() - 1) return false;
        if (state.method_26204().properties().destroyTime() == -1.0F) return false;
        if (state.method_45474()) return allowDestroy;
        // Obsidian passes here and the pistonFacing argument is ignored, unlike Minecraft, which
        // refuses obsidian and follows each block's push reaction.
        return !(state.method_26204() instanceof class_2343);
    }

    /**
     * moveBlocks: resolves the blocks in front of the piston (extending) or the one block two steps
     * ahead (retracting, sticky only) and moves them one step, breaking replaceable blocks in the way.
     * Moved blocks lose their block entity data, as with a vanilla piston.
     */
    private boolean method_11481(class_1937 level, class_2338 pos, class_2350 direction, boolean extending) {
        if (!extending && !sticky) return false;
        class_2674 resolver = new class_2674(level, pos, direction, extending);
        if (!resolver.method_11537()) return false;
        class_2350 push = extending ? direction : direction.method_10153();
        for (class_2338 p : resolver.toDestroy()) {
            level.method_8651(p, true, null);
        }
        List<class_2338> from = resolver.method_11541();
        List<class_2680> states = new ArrayList<>();
        for (class_2338 p : from) {
            states.add(level.method_8320(p));
        }
        for (class_2338 p : from) {
            level.method_8652(p, class_2246.field_10124.method_9564(), 2 | 16 | 64);
        }
        for (int i = 0; i < from.size(); i++) {
            level.method_8652(from.get(i).method_10093(push), states.get(i), 2 | 64);
        }
        for (int i = 0; i < from.size(); i++) {
            class_2248 block = states.get(i).method_26204();
            level.method_8452(from.get(i), block);
            level.method_8452(from.get(i).method_10093(push), block);
        }
        return true;
    }
}
