// Stand-in for Minecraft's creative tab (intermediary class_1761).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

/** A title, an icon and a generator listing the tab's stacks. */
public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> iconGenerator;
    private final class_7914 displayItemsGenerator;

    private class_1761(class_2561 displayName, Supplier<class_1799> iconGenerator, class_7914 displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    @Override
    public String toString() {
        return "CreativeTab{" + displayName + "}";
    }

    /** getDisplayItems: runs the tab's generator and returns the stacks it listed, in order. */
    public Collection<class_1799> method_47313() {
        List<class_1799> items = new ArrayList<>();
        // The generator reruns on every call with permissions always on; Minecraft returns the
        // contents cached by its last build.
        displayItemsGenerator.accept(new class_8128(true), new class_7704() {
            @Override
            public void method_45420(class_1799 stack) {
                // Repeats and any count are kept; Minecraft's output throws for a repeated stack
                // or a count other than 1.
                items.add(stack);
            }
        });
        return items;
    }

    /** Creative tab entry output. */
    public interface class_7704 {
        /** accept(ItemStack). */
        void method_45420(class_1799 stack);

        /** accept(ItemLike): one item of it. */
        default void method_45421(class_1935 item) {
            method_45420(new class_1799(item));
        }
    }

    /** Display items generator: lists the tab's stacks into the output. */
    @FunctionalInterface
    public interface class_7914 {
        void accept(class_8128 parameters, class_7704 output);
    }

    /** Item display parameters. */
    public record class_8128(boolean hasPermissions) {
    }

    /** Creative tab builder. */
    public static class class_7913 {
        private class_2561 displayName;
        private Supplier<class_1799> iconGenerator = () -> class_1799.field_8037;
        private class_7914 displayItemsGenerator = (parameters, output) -> {};

        /** title. */
        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        /** icon. */
        public class_7913 method_47320(Supplier<class_1799> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        /** displayItems. */
        public class_7913 method_47317(class_7914 generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        /** build. */
        public class_1761 method_47324() {
            return new class_1761(displayName, iconGenerator, displayItemsGenerator);
        }
    }
}
