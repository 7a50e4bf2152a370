// Stand-in for Minecraft's text style (intermediary class_2583).
package net.minecraft;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** The style of a text component; here only its font (null = the default font). */
public final class class_2583 {
    static final class_2583 EMPTY = new class_2583(null);
    @Nullable
    private final class_2960 font;

    private class_2583(@Nullable class_2960 font) {
        this.font = font;
    }

    /** withFont. */
    public class_2583 method_27704(class_2960 font) {
        return new class_2583(font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2583 s && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(font);
    }

    @Override
    public String toString() {
        return font == null ? "Style{}" : "Style{font=" + font + "}";
    }
}
