// Stand-in for Minecraft's mutable text component (intermediary class_5250): literal or translatable, with formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class class_5250 implements class_2561 {
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<class_124> formatting = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Adds a formatting (colour, bold ...) to this component. */
    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        return this;
    }

    /** withStyle: the style becomes {@code op} applied to the current one. */
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> op) {
        style = op.apply(style);
        return this;
    }

    @Override
    public String getString() {
        // Translations give their raw key; Minecraft resolves them through the current language
        // and fills in the arguments.
        return text != null ? text : key;
    }

    /** Equal content, arguments, formatting and style. */
    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && Objects.equals(text, t.text) && Objects.equals(key, t.key) && Arrays.deepEquals(args, t.args)
                && formatting.equals(t.formatting) && style.equals(t.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.deepHashCode(args), formatting, style);
    }

    @Override
    public String toString() {
        String content = text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return formatting.isEmpty() ? content : content + formatting;
    }
}
