// Stand-in for Minecraft's block item (intermediary class_1747).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 properties) {
        super(properties);
        this.block = block;
    }

    /** getBlock. */
    public class_2248 method_7711() {
        return block;
    }

    /** Block items are named after their block. */
    @Override
    public String method_7876() {
        return block.method_9539();
    }

    /** useOn: places the block. */
    @Override
    public class_1269 method_7884(class_1838 context) {
        return method_7712(new class_1750(context));
    }

    /**
     * place: can-place, placement context, state for placement, set block, then on the placed
     * block the stack's block_state component, the block's placed-by hook, the place sound, and
     * one item taken unless the player is in creative.
     */
    public class_1269 method_7712(class_1750 context) {
        if (!context.method_7716()) {
            return class_1269.field_5814;
        }
        class_1750 ctx = method_16356(context);
        if (ctx == null) {
            return class_1269.field_5814;
        }
        class_2680 state = method_7707(ctx);
        if (state == null) {
            return class_1269.field_5814;
        }
        class_2338 pos = ctx.method_8037();
        class_1937 level = ctx.method_8045();
        // Flags 11: notify neighbours, send to clients, re-render at once.
        if (!level.method_8652(pos, state, 11)) {
            return class_1269.field_5814;
        }
        class_1657 player = ctx.method_8036();
        class_1799 stack = ctx.method_8041();
        class_2680 placed = level.method_8320(pos);
        // Minecraft also copies the stack's block-entity data here and fires the placed-block
        // trigger; this stub does neither.
        if (placed.method_27852(state.method_26204())) {
            placed = applyBlockStateComponent(pos, level, stack, placed);
            placed.method_26204().method_9567(level, pos, placed, player, stack);
        }
        // Volume and pitch are fixed here; Minecraft takes (volume + 1) / 2 and pitch × 0.8 from
        // the sound type.
        level.method_8396(player, pos, placed.method_26231().method_10598(), class_3419.field_15245, 1.0F, 0.8F);
        if (player == null || !player.method_31549().field_7477) {
            stack.method_7934(1);
        }
        return level.method_8608() ? class_1269.field_5812 : class_1269.field_21466;
    }

    /** updatePlacementContext: lets subclasses move the placement; null refuses it. */
    @Nullable
    public class_1750 method_16356(class_1750 context) {
        return context;
    }

    /** getPlacementState: the block's state for placement, if this item can place it there. */
    @Nullable
    protected class_2680 method_7707(class_1750 context) {
        class_2680 state = block.method_9605(context);
        return state != null && method_7709(context, state) ? state : null;
    }

    /** canPlace: the state survives at the target (when method_20360) and its collision shape holds no entity. */
    protected boolean method_7709(class_1750 context, class_2680 state) {
        return (!method_20360() || state.method_26184(context.method_8045(), context.method_8037()))
                && unobstructed(context.method_8045(), state, context.method_8037());
    }

    /** isUnobstructed: no (non-spectator) entity's box overlaps a box of the state's collision shape at {@code pos}. */
    private static boolean unobstructed(class_1937 level, class_2680 state, class_2338 pos) {
        class_265 shape = state.method_26194(level, pos, class_3726.method_16194());
        for (class_1297 entity : level.entities()) {
            if (!entity.method_5805() || entity instanceof class_1657 player && player.method_7325()) continue;
            class_238 e = entity.boundingBox();
            for (class_238 b : shape.method_1090()) {
                if (e.field_1323 < pos.method_10263() + b.field_1320 && e.field_1320 > pos.method_10263() + b.field_1323
                        && e.field_1322 < pos.method_10264() + b.field_1325 && e.field_1325 > pos.method_10264() + b.field_1322
                        && e.field_1321 < pos.method_10260() + b.field_1324 && e.field_1324 > pos.method_10260() + b.field_1321) {
                    return false;
                }
            }
        }
        return true;
    }

    /** mustSurvive. */
    protected boolean method_20360() {
        return true;
    }

    /** Sets the properties named in the stack's block_state component on the placed state. */
    private static class_2680 applyBlockStateComponent(class_2338 pos, class_1937 level, class_1799 stack, class_2680 state) {
        class_9275 props = stack.method_57824(class_9334.field_49623);
        if (props == null) {
            return state;
        }
        class_2680 updated = props.method_57415(state);
        if (updated != state) {
            level.method_8652(pos, updated, 2);
        }
        return updated;
    }
}
