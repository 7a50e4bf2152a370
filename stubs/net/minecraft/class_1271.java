// Stand-in for Minecraft's typed interaction result (result holding a value) (intermediary class_1271).
package net.minecraft;

public final class class_1271<T> {
    private final class_1269 result;
    private final T value;

    private class_1271(class_1269 result, T value) {
        this.result = result;
        this.value = value;
    }

    /** success. */
    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>(class_1269.field_5812, value);
    }

    /** consume. */
    public static <T> class_1271<T> method_22428(T value) {
        return new class_1271<>(class_1269.field_21466, value);
    }

    /** pass. */
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(class_1269.field_5811, value);
    }

    /** getResult (read by the use-item host flow). */
    public class_1269 method_5467() {
        return result;
    }

    /** getObject: the stack to put back into the hand. */
    public T method_5466() {
        return value;
    }
}
