// Stand-in for Minecraft's block behaviour (intermediary class_4970): block properties and the
// overridable per-state methods with their vanilla defaults.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public abstract class class_4970 {
    private final class_2251 properties;

    protected class_4970(class_2251 properties) {
        this.properties = properties;
    }

    /** The properties the block was built with. */
    class_2251 properties() {
        return properties;
    }

    /** simpleCodec: a codec of blocks built from their properties (kept for the blocks' codec methods). */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return new BlockCodec<>(factory);
    }

    private static final class BlockCodec<B> extends MapCodec<B> {
        private final Function<class_2251, B> factory;

        BlockCodec(Function<class_2251, B> factory) {
            this.factory = factory;
        }
    }

    // ---- Overridable behaviour (vanilla defaults). ----

    /** useWithoutItem: a click with an empty hand (or after the item passed). */
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** useItemOn: a click with an item; the default passes to the empty-hand interaction. */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /** getShape (outline). */
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    /** getCollisionShape: the outline shape, or nothing for blocks without collision. */
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return properties.hasCollision ? this.method_9530(state, level, pos, context) : class_259.method_1073();
    }

    /** getInteractionShape. */
    protected class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        return class_259.method_1073();
    }

    /** getOcclusionShape. */
    protected class_265 method_9571(class_2680 state, class_1922 level, class_2338 pos) {
        return properties.canOcclude ? this.method_9530(state, level, pos, class_3726.method_16194()) : class_259.method_1073();
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state;
    }

    protected class_3610 method_9545(class_2680 state) {
        return class_3612.field_15906.method_15785();
    }

    /** updateShape: the state after a neighbour changed on {@code direction}. */
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 level,
            class_2338 pos, class_2338 neighborPos) {
        return state;
    }

    protected boolean method_9516(class_2680 state, class_10 type) {
        // Only the collision flag counts here; Minecraft decides this per path type.
        return !properties.hasCollision;
    }

    /** canSurvive. */
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        return true;
    }

    /** getLightBlock. */
    protected int method_9505(class_2680 state, class_1922 level, class_2338 pos) {
        // Minecraft gives 15 only for solid-render states, else 0 or 1 by whether skylight passes.
        return properties.canOcclude ? 15 : 0;
    }

    /** Weak redstone signal sent towards {@code direction}'s asker. */
    protected int method_9524(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        return 0;
    }

    /** isSignalSource. */
    protected boolean method_9506(class_2680 state) {
        return false;
    }

    /** Strong (direct) redstone signal. */
    protected int method_9603(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        return 0;
    }

    /** onRemove: run on the old state when its position changes; drops the block entity when the block changes. */
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        if (state.method_26204() instanceof class_2343 && !newState.method_27852(state.method_26204())) {
            level.method_8544(pos);
        }
    }

    /** onPlace: run on the new state after it was stored. */
    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState, boolean movedByPiston) {
    }

    /** neighborChanged: a neighbour at {@code fromPos} changed (was {@code block}). */
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos,
            boolean movedByPiston) {
    }

    /** tick: a scheduled tick came due. */
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
    }

    /** entityInside. */
    protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
    }

    /** Whether breaking the block drops its item (the stand-in has no loot tables). */
    boolean dropsWhenBroken(class_2680 state) {
        return properties.hasLoot();
    }

    // ---- Shape helpers used by the state queries. ----

    /** Whether the shape (block-local) covers the whole face on {@code side}. */
    static boolean coversFace(class_265 shape, class_2350 side) {
        if (shape.method_1110()) return false;
        // Bounds only: boxes 0–0.4 and 0.6–1 on x count as covering the face; Minecraft tests the
        // whole shape.
        class_238 b = shape.method_1107();
        double eps = 1.0E-7;
        boolean x = b.field_1323 <= eps && b.field_1320 >= 1 - eps;
        boolean y = b.field_1322 <= eps && b.field_1325 >= 1 - eps;
        boolean z = b.field_1321 <= eps && b.field_1324 >= 1 - eps;
        return switch (side) {
            case field_11033 -> b.field_1322 <= eps && x && z;
            case field_11036 -> b.field_1325 >= 1 - eps && x && z;
            case field_11043 -> b.field_1321 <= eps && x && y;
            case field_11035 -> b.field_1324 >= 1 - eps && x && y;
            case field_11039 -> b.field_1323 <= eps && y && z;
            case field_11034 -> b.field_1320 >= 1 - eps && y && z;
        };
    }

    static boolean isFullBlock(class_265 shape) {
        if (shape.method_1110()) return false;
        class_238 b = shape.method_1107();
        return coversFace(shape, class_2350.field_11033) && b.field_1325 >= 1 - 1.0E-7 && b.field_1321 <= 1.0E-7 && b.field_1324 >= 1 - 1.0E-7;
    }

    /** Tests a state at a position (used by the properties' predicates). */
    @FunctionalInterface
    public interface class_4973 {
        boolean test(class_2680 state, class_1922 level, class_2338 pos);
    }

    /** Block properties, set through chained calls on a mutable builder. */
    public static class class_2251 {
        private float destroyTime;
        private class_2498 soundType = class_2498.field_11544;
        boolean hasCollision = true;
        boolean canOcclude = true;
        private boolean requiresCorrectTool;
        private boolean hasLoot = true;
        private boolean air;
        private boolean replaceable;

        protected class_2251() {
        }

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 color) {
            // The colour is ignored here; Minecraft stores it as the map colour.
            return this;
        }

        public class_2251 method_9629(float destroyTime, float explosionResistance) {
            // The explosion resistance is dropped, unlike Minecraft, which keeps it.
            this.destroyTime = destroyTime;
            return this;
        }

        public class_2251 method_9632(float strength) {
            return method_9629(strength, strength);
        }

        public class_2251 method_9626(class_2498 sound) {
            this.soundType = sound;
            return this;
        }

        /** noOcclusion. */
        public class_2251 method_22488() {
            this.canOcclude = false;
            return this;
        }

        /** noCollission (also stops occlusion). */
        public class_2251 method_9634() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public class_2251 method_29292() {
            this.requiresCorrectTool = true;
            return this;
        }

        /** noLootTable: breaking drops nothing. */
        public class_2251 method_42327() {
            this.hasLoot = false;
            return this;
        }

        /** dynamicShape. */
        public class_2251 method_9624() {
            // Sets nothing here; Minecraft marks the shape as dynamic.
            return this;
        }

        public class_2251 method_26243(class_4973 predicate) {
            // The predicate is ignored here, unlike Minecraft, which stores it.
            return this;
        }

        public class_2251 method_26245(class_4973 predicate) {
            // The predicate is ignored here, unlike Minecraft, which stores it.
            return this;
        }

        // Flags of the vanilla blocks made in class_2246 (air, fluids), not set by the mod.
        class_2251 air() {
            this.air = true;
            this.replaceable = true;
            return method_9634().method_42327();
        }

        class_2251 replaceable() {
            this.replaceable = true;
            return this;
        }

        boolean isAir() { return air; }
        boolean isReplaceable() { return replaceable; }
        boolean hasLoot() { return hasLoot; }
        boolean requiresCorrectTool() { return requiresCorrectTool; }
        class_2498 soundType() { return soundType; }
        float destroyTime() { return destroyTime; }

        /** Redstone conductor: a full-block collision shape (vanilla default). */
        boolean isRedstoneConductor(class_2680 state, class_1922 level, class_2338 pos) {
            return isFullBlock(state.method_26204().method_9549(state, level, pos, class_3726.method_16194()));
        }
    }
}
