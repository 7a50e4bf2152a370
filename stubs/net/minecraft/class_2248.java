// Stand-in for Minecraft's block (intermediary class_2248): state definition, default state, placement
// hooks and the static helpers blocks use.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_2248 extends class_4970 implements class_1935 {
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;
    private class_1792 item;

    public class_2248(class_4970.class_2251 properties) {
        super(properties);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        this.method_9515(builder);
        this.field_10647 = builder.build(class_2680::new);
        this.method_9590(this.field_10647.method_11664());
    }

    /** createBlockStateDefinition: subclasses add their properties. */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    /** registerDefaultState. */
    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    /** defaultBlockState. */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** getStateForPlacement: the state a placement would put, or null to refuse. */
    @Nullable
    public class_2680 method_9605(class_1750 context) {
        return this.method_9564();
    }

    /** setPlacedBy: after a player (or other entity) placed the block. */
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
    }

    /** playerWillDestroy: before a player breaks the block; returns the state being broken. */
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        return state;
    }

    /** getCloneItemStack (pick block). */
    public class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state) {
        return new class_1799(this.method_8389());
    }

    /** asItem: the registered block item placing this block (air when there is none). */
    @Override
    public class_1792 method_8389() {
        if (item == null) {
            for (class_1792 candidate : class_7923.field_41178) {
                if (candidate instanceof class_1747 blockItem && blockItem.method_7711() == this) {
                    item = candidate;
                    break;
                }
            }
        }
        return item != null ? item : class_1802.field_8162;
    }

    /** getDescriptionId: "block.namespace.path". */
    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    /** canBeReplaced(state, context): replaceable, unless the held stack is this block's item. */
    boolean canBeReplacedInPlacement(class_2680 state, class_1750 context) {
        class_1799 held = context.method_8041();
        return state.method_45474() && (held.method_7960() || !held.method_31574(this.method_8389()));
    }

    /** box: a shape from pixel coordinates (0..16). */
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.method_31943(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** popResource: drops a stack at the block (recorded by the level; nothing on clients). */
    public static void method_9577(class_1937 level, class_2338 pos, class_1799 stack) {
        // No item entity is spawned and the doTileDrops game rule is not checked, unlike
        // Minecraft.
        if (!level.method_8608() && !stack.method_7960()) {
            level.recordDrop(pos, stack);
        }
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
