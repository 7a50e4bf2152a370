// Stand-in for Minecraft's custom data item component (intermediary class_9279).
package net.minecraft;

/** Wraps an NBT compound; the compound is copied in and out, so a component never changes. */
public final class class_9279 {
    /** EMPTY. */
    public static final class_9279 field_49302 = new class_9279(new class_2487());

    private final class_2487 tag;

    class_9279(class_2487 tag) {
        this.tag = tag.method_10553();
    }

    /** set: stores a copy of the tag on the stack; an empty tag removes the component. */
    public static void method_57453(class_9331<class_9279> type, class_1799 stack, class_2487 tag) {
        if (tag.method_33133()) {
            stack.method_57379(type, null);
        } else {
            stack.method_57379(type, new class_9279(tag));
        }
    }

    /** copyTag. */
    public class_2487 method_57461() {
        return tag.method_10553();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 other && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return "CustomData" + tag;
    }
}
