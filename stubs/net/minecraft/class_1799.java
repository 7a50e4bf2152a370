// Stand-in for Minecraft's item stack (intermediary class_1799).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import org.jetbrains.annotations.Nullable;

/** An item, a count and data components. Empty when the item is air or the count is 0 or less. */
public final class class_1799 {
    /** EMPTY. */
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);

    @Nullable
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /** isEmpty. */
    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** getItem (air for an empty stack). */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** getCount. */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** grow. */
    public void method_7933(int amount) {
        count += amount;
    }

    /** shrink. */
    public void method_7934(int amount) {
        count -= amount;
    }

    /** getMaxStackSize. */
    public int method_7914() {
        return method_7909().maxStackSize();
    }

    /** split: takes up to {@code amount} items off this stack into a new stack. */
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_46651(taken);
        method_7934(taken);
        return part;
    }

    /** copy. */
    public class_1799 method_7972() {
        return method_46651(method_7947());
    }

    /** copyWithCount. */
    public class_1799 method_46651(int newCount) {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    /** is(Item). */
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    /** is(TagKey): the item is in the item tag. */
    public boolean method_31573(class_6862<class_1792> tag) {
        return class_3489.contains(tag, method_7909());
    }

    /** isSameItemSameComponents. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (!a.method_31574(b.method_7909())) {
            return false;
        }
        return a.method_7960() && b.method_7960() || a.components.equals(b.components);
    }

    /** get: the component value, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        // Only components set on this stack are seen; Minecraft also answers the item's default
        // components.
        return (T) components.get(type);
    }

    /** getOrDefault. */
    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    /** set: stores the value (null removes the component); returns the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /**
     * getTooltipLines (asked by the client): the item's name, the item's own lines (method_7851), then Fabric's
     * ItemTooltipCallback listeners, which may add lines.
     */
    public List<class_2561> method_7950(class_1792.class_9635 context, @Nullable class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        if (method_7960()) {
            return lines;
        }
        // Only the item's name; Minecraft uses a custom name first and adds enchantment, attribute
        // and advanced lines.
        lines.add(method_7909().method_7864(this));
        method_7909().method_7851(this, context, lines, type);
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, type, lines);
        return lines;
    }

    /** The stack as NBT: {id, count, components}; used by class_1262. */
    class_2487 save() {
        // An empty stack is written as air with count 0; Minecraft's save throws for an empty
        // stack.
        class_2487 tag = new class_2487();
        tag.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(method_7909())));
        tag.method_10569("count", method_7947());
        class_2487 comps = new class_2487();
        for (Map.Entry<class_9331<?>, Object> e : components.entrySet()) {
            writeComponent(comps, e.getKey(), e.getValue());
        }
        if (!comps.method_33133()) {
            tag.method_10566("components", comps);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeComponent(class_2487 comps, class_9331<T> type, Object value) {
        type.codec().write(comps, type.id(), (T) value);
    }

    /** Reads a stack written by {@link #save}; an unknown item gives the empty stack. */
    static class_1799 parse(class_2487 tag) {
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(tag.method_10558("id")));
        if (item == null) {
            return field_8037;
        }
        // The count is taken unchecked; Minecraft's codec accepts only 1 to 99.
        class_1799 stack = new class_1799(item, tag.method_10550("count"));
        class_2487 comps = tag.method_10562("components");
        for (class_9331<?> type : class_9331.all()) {
            readComponent(comps, type, stack);
        }
        return stack.method_7960() ? field_8037 : stack;
    }

    private static <T> void readComponent(class_2487 comps, class_9331<T> type, class_1799 stack) {
        if (comps.method_10545(type.id())) {
            stack.method_57379(type, type.codec().read(comps, type.id()));
        }
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909() + (components.isEmpty() ? "" : " " + components);
    }
}
