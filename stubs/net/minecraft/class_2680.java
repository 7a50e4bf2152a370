// Stand-in for Minecraft's block state (intermediary class_2680): a block with one value per property.
// The per-state queries delegate to the block's overridable methods.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class class_2680 {
    /** CODEC: a state as {Name, Properties}, the NBT form of class_2512 (NBT is the only format here). */
    public static final Codec<class_2680> field_24734 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2680 state) {
            return DataResult.success(class_2509.field_11560.convertTo(ops, class_2512.method_10686(state)));
        }

        @Override
        public <T> DataResult<class_2680> parse(DynamicOps<T> ops, T input) {
            if (!(ops.convertTo(class_2509.field_11560, input) instanceof class_2487 tag)) {
                return DataResult.error(() -> "Not a compound tag: " + input);
            }
            return DataResult.success(class_2512.method_10681(class_7923.field_41175, tag));
        }
    };

    private final class_2248 owner;
    private final Map<class_2769<?>, Comparable<?>> values;
    private final class_2689<class_2248, class_2680> definition;

    class_2680(class_2248 owner, Map<class_2769<?>, Comparable<?>> values, class_2689<class_2248, class_2680> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    public class_2248 method_26204() {
        return owner;
    }

    /** is(Block). */
    public boolean method_27852(class_2248 block) {
        return owner == block;
    }

    /** The property values of this state (read-only). */
    public Map<class_2769<?>, Comparable<?>> values() {
        return values;
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.type().cast(v);
    }

    /** The state of the same block with {@code property} set to {@code value}. */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) return this;
        Map<class_2769<?>, Comparable<?>> wanted = new HashMap<>(values);
        wanted.put(property, value);
        class_2680 state = definition.find(wanted);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        return state;
    }

    public boolean method_26215() {
        return owner.properties().isAir();
    }

    /** canBeReplaced(): air, fluids and the like. */
    public boolean method_45474() {
        return owner.properties().isReplaceable();
    }

    /** canBeReplaced(BlockPlaceContext): replaceable, unless the held item is this block's own item. */
    public boolean method_26166(class_1750 context) {
        return owner.canBeReplacedInPlacement(this, context);
    }

    public boolean method_26184(class_4538 level, class_2338 pos) {
        return owner.method_9558(this, level, pos);
    }

    /** Weak signal, through the block's override. */
    public int method_26195(class_1922 level, class_2338 pos, class_2350 direction) {
        return owner.method_9524(this, level, pos, direction);
    }

    /** Strong (direct) signal, through the block's override. */
    public int method_26203(class_1922 level, class_2338 pos, class_2350 direction) {
        return owner.method_9603(this, level, pos, direction);
    }

    /** isRedstoneConductor. */
    public boolean method_26212(class_1922 level, class_2338 pos) {
        return owner.properties().isRedstoneConductor(this, level, pos);
    }

    public class_2680 method_26186(class_2470 rotation) {
        return owner.method_9598(this, rotation);
    }

    public class_2498 method_26231() {
        return owner.properties().soundType();
    }

    /** Fluid state held by this block state. */
    public class_3610 method_26227() {
        return owner.method_9545(this);
    }

    /** Seed for picking a model variant at a position. */
    public long method_26190(class_2338 pos) {
        // This is only the first mixing step of Minecraft's seed, which also squares, scales and
        // shifts the value and multiplies x as an int, so variants picked here differ from the
        // game's.
        return ((long) pos.method_10263() * 3129871L) ^ (long) pos.method_10260() * 116129781L ^ (long) pos.method_10264();
    }

    public class_2464 method_26217() {
        return owner.method_9604(this);
    }

    public class_265 method_26172(class_1922 level, class_2338 pos, class_3726 context) {
        return owner.method_9530(this, level, pos, context);
    }

    public class_265 method_26194(class_1922 level, class_2338 pos, class_3726 context) {
        return owner.method_9549(this, level, pos, context);
    }

    public class_265 method_26207(class_1922 level, class_2338 pos) {
        return owner.method_9584(this, level, pos);
    }

    /** isFaceSturdy: the collision shape covers the whole face on that side. */
    public boolean method_26206(class_1922 level, class_2338 pos, class_2350 direction) {
        return class_4970.coversFace(owner.method_9549(this, level, pos, class_3726.method_16194()), direction);
    }

    @Override
    public String toString() {
        String id = String.valueOf(owner);
        if (values.isEmpty()) return id;
        return id + values.entrySet().stream()
                .map(e -> e.getKey().name() + "=" + valueName(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(class_2769<T> property, Comparable<?> value) {
        return property.valueName((T) value);
    }
}
