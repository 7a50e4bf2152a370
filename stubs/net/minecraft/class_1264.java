// Stand-in for Minecraft's container drop helper (intermediary class_1264).
package net.minecraft;

public final class class_1264 {
    private class_1264() {}

    /** dropContents: drops every non-empty slot of the container at {@code pos}. */
    public static void method_5451(class_1937 level, class_2338 pos, class_1263 container) {
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 stack = container.method_5438(i);
            if (!stack.method_7960()) {
                class_2248.method_9577(level, pos, stack);
            }
        }
    }
}
