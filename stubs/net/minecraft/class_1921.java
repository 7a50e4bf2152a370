// Stand-in for Minecraft's render type (render layer) (intermediary class_1921): a named layer, optionally with a texture.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class class_1921 {
    private static final class_1921 SOLID = new class_1921("solid", null);
    private static final class_1921 CUTOUT_MIPPED = new class_1921("cutout_mipped", null);
    private static final class_1921 CUTOUT = new class_1921("cutout", null);
    private static final class_1921 TRANSLUCENT = new class_1921("translucent", null);
    private static final class_1921 TRANSLUCENT_MOVING_BLOCK = new class_1921("translucent_moving_block", null);
    private static final class_1921 LINES = new class_1921("lines", null);
    /** Texture-bound layers, one instance per name and texture. */
    private static final Map<String, class_1921> TEXTURED = new HashMap<>();

    private final String name;
    @Nullable
    private final class_2960 texture;

    private class_1921(String name, @Nullable class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /** The layer {@code name} bound to {@code texture}; the same instance for the same pair. */
    static synchronized class_1921 textured(String name, class_2960 texture) {
        return TEXTURED.computeIfAbsent(name + "[" + texture + "]", k -> new class_1921(name, texture));
    }

    /** solid. */
    public static class_1921 method_23577() {
        return SOLID;
    }

    /** cutout mipped. */
    public static class_1921 method_23579() {
        return CUTOUT_MIPPED;
    }

    /** cutout. */
    public static class_1921 method_23581() {
        return CUTOUT;
    }

    /** translucent. */
    public static class_1921 method_23583() {
        return TRANSLUCENT;
    }

    /** translucent moving block. */
    public static class_1921 method_29380() {
        return TRANSLUCENT_MOVING_BLOCK;
    }

    /** lines. */
    public static class_1921 method_23594() {
        return LINES;
    }

    /** entity translucent with {@code texture}. */
    public static class_1921 method_23580(class_2960 texture) {
        return textured("entity_translucent", texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
